/*
 * Parses a list reply. Status and logmessage go through endStatus. One AttachableArea is made per
 * attachablearea element, filled from its id and name children, and passed to the response on the
 * closing tag.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAttachableAreaResponse;
import net.obmevia.aws.api.entity.model.AttachableArea;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each attachablearea element becomes one AttachableArea.
 */
public class ListAttachableArea extends BaseSaxHandler {
	private ListAttachableAreaResponse response = new ListAttachableAreaResponse();
	private AttachableArea area;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("attachablearea"))
			area = new AttachableArea();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (endStatus(response, localName))
			return;
		if (localName.equalsIgnoreCase("attachablearea")) {
			response.setAttachableArea(area);
			// Cleared after the hand-off, so id or name elements outside an area are ignored.
			area = null;
		} else if (area != null && localName.equalsIgnoreCase("id")) {
			// For example, <attachablearea><id> 7 </id><name>A</name></attachablearea> gives id
			// "7" and name "A", both trimmed strings.
			area.setId(builder.toString().trim());
		} else if (area != null && localName.equalsIgnoreCase("name")) {
			area.setName(builder.toString().trim());
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
