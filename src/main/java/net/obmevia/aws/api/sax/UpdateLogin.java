/*
 * Collects the update-login reply: every closing element's local name goes to the inherited
 * endStatus together with the response that getResponse hands back.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.UpdateLoginResponse;

import org.xml.sax.SAXException;

public class UpdateLogin extends BaseSaxHandler {
	private UpdateLoginResponse response = new UpdateLoginResponse();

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
