/*
 * Writes an email and password, fixed in the constructor, into a resendregistrationemail XML
 * document declared as UTF-8 and standalone. Each toXml call uses its own serializer and writer,
 * so calling it again gives the same text.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ResendRegistrationEmailRequest implements BaseApiRequest {
	private String email;
	private String password;

	public ResendRegistrationEmailRequest(String email, String password) {
		this.email = email;
		this.password = password;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "resendregistrationemail");
			serializer.startTag("", "email");
			// A null email or password still writes its element, just with no text, so both
			// children are always present.
			if (email != null)
				serializer.text(email);
			serializer.endTag("", "email");
			serializer.startTag("", "password");
			if (password != null)
				serializer.text(password);
			serializer.endTag("", "password");
			serializer.endTag("", "resendregistrationemail");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
