/*
 * Parses a gateway reply: status and logmessage through endStatus, then the trimmed text of a
 * servicegateway element.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.AcquireServiceGatewayResponse;

import org.xml.sax.SAXException;

public class AcquireServiceGateway extends BaseSaxHandler {
	private AcquireServiceGatewayResponse response = new AcquireServiceGatewayResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Status and logmessage are handled first and return early, so they never reach the
		// servicegateway check.
		if (endStatus(response, localName))
			return;
		if (localName.equalsIgnoreCase("servicegateway")) {
			response.setServicegateway(builder.toString().trim());
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
