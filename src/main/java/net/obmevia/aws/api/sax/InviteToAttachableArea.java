/*
 * Parses an invitation reply. endStatus keeps status and logmessage, and any other element's text
 * is dropped.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InviteToAttachableAreaResponse;

import org.xml.sax.SAXException;

public class InviteToAttachableArea extends BaseSaxHandler {
	private InviteToAttachableAreaResponse response = new InviteToAttachableAreaResponse();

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
