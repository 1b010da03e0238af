/*
 * Parses an init reply, keeping just status and logmessage through endStatus. Other elements are
 * ignored.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InitAttachableAreaResponse;

import org.xml.sax.SAXException;

public class InitAttachableArea extends BaseSaxHandler {
	private InitAttachableAreaResponse response = new InitAttachableAreaResponse();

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
