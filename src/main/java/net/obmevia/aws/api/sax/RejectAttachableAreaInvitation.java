/*
 * Parses an invitation rejection reply. Only status and logmessage are kept through endStatus, and
 * other elements are dropped.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RejectAttachableAreaInvitationResponse;

import org.xml.sax.SAXException;

public class RejectAttachableAreaInvitation extends BaseSaxHandler {
	private RejectAttachableAreaInvitationResponse response = new RejectAttachableAreaInvitationResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		endStatus(response, localName);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
