/*
 * Parses the token reply by tag name alone, without regard to nesting. Status and logmessage go
 * through endStatus. Token, inforelay, webrelay, searchserver, mediarelay and jobrelay are set on
 * the response. Display, capacity and expire are set on the object returned by getPackageinfo.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RequestTokenResponse;

import org.xml.sax.SAXException;

/**
 * Parses the token reply: the token, the relays and servers to use with it, and the package.
 */
public class RequestToken extends BaseSaxHandler {
	/**
	 * Protected so a subclass handler can reach the same response.
	 */
	protected RequestTokenResponse response = new RequestTokenResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (endStatus(response, localName))
			return;
		// The text is trimmed once here and shared by every branch below. Tags not listed leave
		// the response untouched.
		String text = builder.toString().trim();
		if (localName.equalsIgnoreCase("token")) {
			response.setToken(text);
		} else if (localName.equalsIgnoreCase("inforelay")) {
			response.setInforelay(text);
		} else if (localName.equalsIgnoreCase("webrelay")) {
			response.setWebrelay(text);
		} else if (localName.equalsIgnoreCase("searchserver")) {
			response.setSearchserver(text);
		} else if (localName.equalsIgnoreCase("mediarelay")) {
			response.setMediarelay(text);
		} else if (localName.equalsIgnoreCase("jobrelay")) {
			response.setJobRelay(text);
		} else if (localName.equalsIgnoreCase("display")) {
			response.getPackageinfo().setDisplay(text);
		} else if (localName.equalsIgnoreCase("capacity")) {
			response.getPackageinfo().setCapacity(text);
		} else if (localName.equalsIgnoreCase("expire")) {
			response.getPackageinfo().setExpire(text);
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
