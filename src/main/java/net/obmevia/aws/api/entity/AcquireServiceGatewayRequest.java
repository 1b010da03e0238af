/*
 * Serializes a user id and password into an acquireservicegateway document, with userid first and
 * then password.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class AcquireServiceGatewayRequest implements BaseApiRequest {
	private String userid;
	private String password;

	public AcquireServiceGatewayRequest(String userid, String password) {
		this.userid = userid;
		this.password = password;
	}

	/**
	 * A fresh serializer and writer are made on every call, so toXml can be called repeatedly and
	 * each call returns a whole document.
	 */
	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "acquireservicegateway");
			serializer.startTag("", "userid");
			// A null value still gets its element, written empty, so both children are always
			// present.
			if (userid != null)
				serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			if (password != null)
				serializer.text(password);
			serializer.endTag("", "password");
			serializer.endTag("", "acquireservicegateway");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer exceptions are rethrown unchecked because toXml declares none.
			throw new RuntimeException(e);
		}
	}
}
