/*
 * Parses a to-compact-form reply into one response object, first offering each closing element to
 * the inherited endStatus.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ToCompactFormResponse;

import org.xml.sax.SAXException;

public class ToCompactForm extends BaseSaxHandler {
	private ToCompactFormResponse response = new ToCompactFormResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A true result from endStatus finishes this element, so sharecode is only checked
		// otherwise.
		if (endStatus(response, localName))
			return;
		if (localName.equalsIgnoreCase("sharecode")) {
			// The tag match ignores case, and trim drops whitespace around the text gathered in
			// builder.
			response.setSharecode(builder.toString().trim());
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
