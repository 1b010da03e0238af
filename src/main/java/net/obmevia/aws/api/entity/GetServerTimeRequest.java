/*
 * Builds a getservertime document: a root with no children, since the request takes no parameters.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetServerTimeRequest implements BaseApiRequest {

	public GetServerTimeRequest() {
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			// Start and end tags back to back give an empty root element.
			serializer.startTag("", "getservertime");
			serializer.endTag("", "getservertime");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
