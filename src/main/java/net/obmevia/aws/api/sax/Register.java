/*
 * Parses a register reply; only status and logmessage are read, through endStatus.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RegisterResponse;

import org.xml.sax.SAXException;

public class Register extends BaseSaxHandler {
	private RegisterResponse response = new RegisterResponse();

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
