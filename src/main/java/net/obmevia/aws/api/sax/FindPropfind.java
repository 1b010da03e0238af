/*
 * Parses a find reply: status and logmessage, plus any id element, kept as trimmed text.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FindPropfindResponse;

import org.xml.sax.SAXException;

public class FindPropfind extends BaseSaxHandler {
	private FindPropfindResponse response = new FindPropfindResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (endStatus(response, localName))
			return;
		if (localName.equalsIgnoreCase("id")) {
			// Unlike FolderCreate, the id stays a string here, so no number parsing can fail.
			response.setId(builder.toString().trim());
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
