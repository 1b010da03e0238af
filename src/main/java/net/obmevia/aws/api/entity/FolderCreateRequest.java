/*
 * Serializes a folder creation: token, user id, parent and display name, then an optional
 * attribute element written into the same document, then the group flag.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class FolderCreateRequest implements BaseApiRequest {
	private String token;
	private String userid;
	private String parent;
	private String display;
	private Attribute attribute;
	private boolean isgroupaware;

	public FolderCreateRequest(String token, String userid, String parent, String display, Attribute attribute, boolean isgroupaware) {
		this.token = token;
		this.userid = userid;
		this.parent = parent;
		this.display = display;
		this.attribute = attribute;
		this.isgroupaware = isgroupaware;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			// The root is create; InfoRelayApi posts this to /folder/create/.
			serializer.startTag("", "create");
			serializer.startTag("", "token");
			// The four string fields keep their element when null, written empty.
			if (token != null)
				serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "userid");
			if (userid != null)
				serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "parent");
			if (parent != null)
				serializer.text(parent);
			serializer.endTag("", "parent");
			serializer.startTag("", "display");
			if (display != null)
				serializer.text(display);
			serializer.endTag("", "display");
			// The attribute writes into this same serializer, so its element sits between display
			// and isgroupaware; a null attribute leaves no element.
			if (attribute != null)
				attribute.serialize(serializer);
			serializer.startTag("", "isgroupaware");
			// The flag goes out as 1 or 0, e.g. true gives an isgroupaware element with text 1.
			serializer.text(isgroupaware ? "1" : "0");
			serializer.endTag("", "isgroupaware");
			serializer.endTag("", "create");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
