/*
 * Builds the changepassword document from the user id, the current password and the new one,
 * always in that child order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ChangePasswordRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String newpassword;

	public ChangePasswordRequest(String userid, String password, String newpassword) {
		this.userid = userid;
		this.password = password;
		this.newpassword = newpassword;
	}

	/**
	 * Each call makes its own serializer and writer, so the result is a complete document every
	 * time.
	 */
	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "changepassword");
			serializer.startTag("", "userid");
			// A null value leaves its element empty instead of dropping it, so all three children
			// are always written.
			if (userid != null)
				serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			if (password != null)
				serializer.text(password);
			serializer.endTag("", "password");
			serializer.startTag("", "newpassword");
			if (newpassword != null)
				serializer.text(newpassword);
			serializer.endTag("", "newpassword");
			serializer.endTag("", "changepassword");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer errors come back as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
