/*
 * Collects the self-activation reply by passing each closing element's local name, with the
 * response object that getResponse later returns, to the inherited endStatus.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SelfActivationResponse;

import org.xml.sax.SAXException;

public class SelfActivation extends BaseSaxHandler {
	private SelfActivationResponse response = new SelfActivationResponse();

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
