/*
 * Parses a reply in which only status and logmessage are kept, through endStatus. Every other
 * element's text is collected and then dropped.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.AccumulatePrivilegeResponse;

import org.xml.sax.SAXException;

public class AccumulatePrivilege extends BaseSaxHandler {
	private AccumulatePrivilegeResponse response = new AccumulatePrivilegeResponse();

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
