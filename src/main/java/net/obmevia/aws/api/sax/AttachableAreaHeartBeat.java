/*
 * Parses a heartbeat reply. Status and logmessage go through endStatus. The children of each
 * sharetouser element are gathered into one ShareToUser, which is passed to the response when that
 * element closes.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.AttachableAreaHeartBeatResponse;
import net.obmevia.aws.api.entity.model.ShareToUser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each sharetouser element becomes one ShareToUser.
 */
public class AttachableAreaHeartBeat extends BaseSaxHandler {
	private AttachableAreaHeartBeatResponse response = new AttachableAreaHeartBeatResponse();
	private ShareToUser shareToUser;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The super call clears builder, so each element's text starts empty.
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("sharetouser"))
			shareToUser = new ShareToUser();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (endStatus(response, localName))
			return;
		if (localName.equalsIgnoreCase("sharetouser")) {
			response.setShareToUser(shareToUser);
			// Resetting to null stops later userid elements from landing in a user already handed
			// to the response.
			shareToUser = null;
		} else if (shareToUser != null && localName.equalsIgnoreCase("userid")) {
			// A userid outside any sharetouser is ignored. With <sharetouser><userid> u1
			// </userid></sharetouser>, the userid becomes "u1".
			shareToUser.setUserid(builder.toString().trim());
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
