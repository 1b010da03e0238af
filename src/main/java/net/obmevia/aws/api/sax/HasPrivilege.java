/*
 * Parses a privilege check reply. Only status and logmessage are kept, through endStatus.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.HasPrivilegeResponse;

import org.xml.sax.SAXException;

public class HasPrivilege extends BaseSaxHandler {
	private HasPrivilegeResponse response = new HasPrivilegeResponse();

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
