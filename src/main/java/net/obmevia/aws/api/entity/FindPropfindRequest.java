/*
 * Serializes a propfind lookup: token, user id, parent, find and type, each written as a child of
 * the propfind root in that order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class FindPropfindRequest implements BaseApiRequest {
	private String token;
	private String userid;
	private String parent;
	private String find;
	private String type;

	public FindPropfindRequest(String token, String userid, String parent, String find, String type) {
		this.token = token;
		this.userid = userid;
		this.parent = parent;
		this.find = find;
		this.type = type;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			// InfoRelayApi posts this document to /find/propfind/.
			serializer.startTag("", "propfind");
			serializer.startTag("", "token");
			// All five elements are always written; a null value leaves its element empty, e.g. a
			// null type still produces an empty type element, not a missing one.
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
			serializer.startTag("", "find");
			if (find != null)
				serializer.text(find);
			serializer.endTag("", "find");
			serializer.startTag("", "type");
			if (type != null)
				serializer.text(type);
			serializer.endTag("", "type");
			serializer.endTag("", "propfind");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures surface as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
