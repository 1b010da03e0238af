/*
 * Parses a password change reply; endStatus keeps status and logmessage, and everything else is
 * dropped.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ChangePasswordResponse;

import org.xml.sax.SAXException;

public class ChangePassword extends BaseSaxHandler {
	private ChangePasswordResponse response = new ChangePasswordResponse();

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
