package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects each element's text in builder; subclasses read it in endElement and fill their
 * response.
 */
public abstract class BaseSaxHandler extends DefaultHandler {
	protected StringBuilder builder = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		builder.append(ch, start, length);
	}

	/**
	 * Reads the two tags every reply carries, status and logmessage. Returns true when localName
	 * was one of them.
	 */
	protected boolean endStatus(ApiResponse response, String localName) {
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
			return true;
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
			return true;
		}
		return false;
	}

	public abstract ApiResponse getResponse();
}
