/*
 * Builds the register document from user id, password, email and language, always written in that
 * order as children of the register root.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RegisterRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String email;
	private String language;

	public RegisterRequest(String userid, String password, String email, String language) {
		this.userid = userid;
		this.password = password;
		this.email = email;
		this.language = language;
	}

	@Override
	public String toXml() {
		// A new serializer and writer per call make every result a full document.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "register");
			serializer.startTag("", "userid");
			// A null value still leaves its element, empty, so all four children are always
			// present.
			if (userid != null)
				serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			if (password != null)
				serializer.text(password);
			serializer.endTag("", "password");
			serializer.startTag("", "email");
			if (email != null)
				serializer.text(email);
			serializer.endTag("", "email");
			serializer.startTag("", "language");
			if (language != null)
				serializer.text(language);
			serializer.endTag("", "language");
			serializer.endTag("", "register");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Any serializer exception is rethrown as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
