/*
 * Parses an upload reply: status and logmessage through endStatus, and fileid as a long.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DirectUploadResponse;

import org.xml.sax.SAXException;

public class DirectUpload extends BaseSaxHandler {
	private DirectUploadResponse response = new DirectUploadResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (endStatus(response, localName))
			return;
		if (localName.equalsIgnoreCase("fileid")) {
			// Long.parseLong reads the trimmed text, so " 42 " gives 42. Empty or non-numeric text
			// throws NumberFormatException.
			response.setFileid(Long.parseLong(builder.toString().trim()));
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
