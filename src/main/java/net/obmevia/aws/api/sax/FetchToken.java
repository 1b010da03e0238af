/*
 * SAX handler for a token-fetch reply. It reuses RequestToken's parsing and also records the
 * userid element.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.FetchTokenResponse;

import org.xml.sax.SAXException;

public class FetchToken extends RequestToken{
	public FetchToken() {
		// Replacing the parent's response object here is what makes the cast in endElement valid.
		response = new FetchTokenResponse();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The text is read before delegating, so the parent handler processes the same tag
		// afterwards.
		if(localName.equalsIgnoreCase("userid")){
			((FetchTokenResponse)response).setUserId(builder.toString().trim());
		}
		super.endElement(uri, localName, qName);
	}
}
