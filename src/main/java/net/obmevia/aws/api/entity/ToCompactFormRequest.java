/*
 * Writes a token and a sharecode, both fixed in the constructor, into a tocompactform XML document
 * declared as UTF-8 and standalone.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ToCompactFormRequest implements BaseApiRequest {
	private String token;
	private String sharecode;

	public ToCompactFormRequest(String token, String sharecode) {
		this.token = token;
		this.sharecode = sharecode;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "tocompactform");
			serializer.startTag("", "token");
			// A null token or sharecode writes an empty element instead of skipping it, which
			// keeps the document's shape fixed.
			if (token != null)
				serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "sharecode");
			if (sharecode != null)
				serializer.text(sharecode);
			serializer.endTag("", "sharecode");
			serializer.endTag("", "tocompactform");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Checked serializer errors are wrapped, so toXml throws only unchecked exceptions.
			throw new RuntimeException(e);
		}
	}
}
