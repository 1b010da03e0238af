/*
 * Writes a token and a longsharecode, both fixed in the constructor, into a tonormalform XML
 * document declared as UTF-8 and standalone. A fresh serializer is used on each call.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ToNormalFormRequest implements BaseApiRequest {
	private String token;
	private String longsharecode;

	public ToNormalFormRequest(String token, String longsharecode) {
		this.token = token;
		this.longsharecode = longsharecode;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "tonormalform");
			serializer.startTag("", "token");
			if (token != null)
				serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "longsharecode");
			// A null longsharecode still produces an empty longsharecode element, so the root
			// always has both children.
			if (longsharecode != null)
				serializer.text(longsharecode);
			serializer.endTag("", "longsharecode");
			serializer.endTag("", "tonormalform");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer errors, checked or not, come back wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
