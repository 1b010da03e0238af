/*
 * Holds optional attribute values and writes them as an attribute element, either inside another
 * request's document through serialize or as a document of its own through toXml. Each setter
 * fills one field; a field left null produces no child element, so an Attribute with nothing set
 * serializes to an empty attribute element.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * A new entry's times (seconds since the epoch), the machine that made it and its client.
 */
public class Attribute {
	/**
	 * Kept as strings and written verbatim; nothing here checks that the times are numbers.
	 */
	private String creationtime;
	private String lastaccesstime;
	private String lastwritetime;
	private String xMachinename;
	private String clienttype;

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}

	public void setLastaccesstime(String lastaccesstime) {
		this.lastaccesstime = lastaccesstime;
	}

	public void setLastwritetime(String lastwritetime) {
		this.lastwritetime = lastwritetime;
	}

	public void setxMachinename(String xMachinename) {
		this.xMachinename = xMachinename;
	}

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}

	/**
	 * Writes the attribute element into a request being serialized; fields not set are left out.
	 */
	public void serialize(XmlSerializer serializer) throws IOException {
		// Only the element is written, with no document start, so this can run mid-document, as
		// FolderCreateRequest's toXml does.
		serializer.startTag("", "attribute");
		if (creationtime != null) {
			serializer.startTag("", "creationtime");
			serializer.text(creationtime);
			serializer.endTag("", "creationtime");
		}
		if (lastaccesstime != null) {
			serializer.startTag("", "lastaccesstime");
			serializer.text(lastaccesstime);
			serializer.endTag("", "lastaccesstime");
		}
		if (lastwritetime != null) {
			serializer.startTag("", "lastwritetime");
			serializer.text(lastwritetime);
			serializer.endTag("", "lastwritetime");
		}
		if (xMachinename != null) {
			// The tag is all lower case, xmachinename, whatever the field's spelling.
			serializer.startTag("", "xmachinename");
			serializer.text(xMachinename);
			serializer.endTag("", "xmachinename");
		}
		if (clienttype != null) {
			serializer.startTag("", "clienttype");
			serializer.text(clienttype);
			serializer.endTag("", "clienttype");
		}
		serializer.endTag("", "attribute");
	}

	/**
	 * Wraps serialize in its own document; any IO or state error from the serializer becomes a
	 * RuntimeException.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serialize(serializer);
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
