/*
 * Writes seven client and device details into a selfactivation XML document, declared as UTF-8 and
 * standalone. Each value gets one child element, in the fixed order clienttype, clientversion,
 * manufacturer, productname, machineid, uuid, mac. The values come only from the constructor.
 * Every toXml call builds a new serializer and writer, so repeated calls return the same text.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SelfActivationRequest implements BaseApiRequest {
	private String clienttype;
	private String clientversion;
	private String manufacturer;
	private String productname;
	private String machineid;
	private String uuid;
	private String mac;

	public SelfActivationRequest(String clienttype, String clientversion, String manufacturer, String productname, String machineid, String uuid, String mac) {
		this.clienttype = clienttype;
		this.clientversion = clientversion;
		this.manufacturer = manufacturer;
		this.productname = productname;
		this.machineid = machineid;
		this.uuid = uuid;
		this.mac = mac;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "selfactivation");
			serializer.startTag("", "clienttype");
			// A null value is written as an element with no text rather than left out, so all
			// seven children are always in the document.
			if (clienttype != null)
				serializer.text(clienttype);
			serializer.endTag("", "clienttype");
			serializer.startTag("", "clientversion");
			if (clientversion != null)
				serializer.text(clientversion);
			serializer.endTag("", "clientversion");
			serializer.startTag("", "manufacturer");
			if (manufacturer != null)
				serializer.text(manufacturer);
			serializer.endTag("", "manufacturer");
			serializer.startTag("", "productname");
			if (productname != null)
				serializer.text(productname);
			serializer.endTag("", "productname");
			serializer.startTag("", "machineid");
			if (machineid != null)
				serializer.text(machineid);
			serializer.endTag("", "machineid");
			serializer.startTag("", "uuid");
			if (uuid != null)
				serializer.text(uuid);
			serializer.endTag("", "uuid");
			serializer.startTag("", "mac");
			if (mac != null)
				serializer.text(mac);
			serializer.endTag("", "mac");
			serializer.endTag("", "selfactivation");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Any serializer failure, checked or not, is rethrown as a RuntimeException, so
			// callers of toXml need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
