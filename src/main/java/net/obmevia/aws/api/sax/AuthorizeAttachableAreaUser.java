/*
 * Parses an authorization reply, keeping only status and logmessage through endStatus. Any other
 * element is read into builder and ignored.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.AuthorizeAttachableAreaUserResponse;

import org.xml.sax.SAXException;

public class AuthorizeAttachableAreaUser extends BaseSaxHandler {
	private AuthorizeAttachableAreaUserResponse response = new AuthorizeAttachableAreaUserResponse();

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
