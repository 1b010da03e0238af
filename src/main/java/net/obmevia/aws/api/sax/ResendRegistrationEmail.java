/*
 * Parses the resend reply, keeping only status and logmessage through endStatus. Any other
 * element's text is collected by the base class and dropped.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ResendRegistrationEmailResponse;

import org.xml.sax.SAXException;

public class ResendRegistrationEmail extends BaseSaxHandler {
	private ResendRegistrationEmailResponse response = new ResendRegistrationEmailResponse();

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
