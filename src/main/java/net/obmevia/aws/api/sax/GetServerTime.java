/*
 * Parses a server time reply: status and logmessage through endStatus, and the time element.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetServerTimeResponse;

import org.xml.sax.SAXException;

public class GetServerTime extends BaseSaxHandler {
	private GetServerTimeResponse response = new GetServerTimeResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (endStatus(response, localName))
			return;
		if (localName.equalsIgnoreCase("time")) {
			// The time is stored as trimmed text without parsing, so its format is left to the
			// caller.
			response.setTime(builder.toString().trim());
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
