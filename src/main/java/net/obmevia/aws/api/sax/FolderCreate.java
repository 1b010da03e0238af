/*
 * Parses a folder creation reply: status and logmessage through endStatus, and the new folder's
 * id.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderCreateResponse;

import org.xml.sax.SAXException;

public class FolderCreate extends BaseSaxHandler {
	private FolderCreateResponse response = new FolderCreateResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (endStatus(response, localName))
			return;
		if (localName.equalsIgnoreCase("id")) {
			// The id is parsed with Long.parseLong, so an empty or non-numeric value throws
			// NumberFormatException.
			response.setId(Long.parseLong(builder.toString().trim()));
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
