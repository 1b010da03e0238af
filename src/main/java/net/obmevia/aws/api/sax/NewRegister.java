/*
 * Parses a registration reply, keeping only status and logmessage through endStatus.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.NewregisterResponse;

import org.xml.sax.SAXException;

public class NewRegister extends BaseSaxHandler {
	private NewregisterResponse response = new NewregisterResponse();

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
