/*
 * Writes the current user id and password, together with a new user id, new password, email and
 * language, into an updatelogin XML document. The six children always appear in that order under
 * one root. Each call of toXml builds its own serializer and writer, so the same object can be
 * serialized more than once.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UpdateLoginRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String newuserid;
	private String newpassword;
	private String email;
	private String language;

	public UpdateLoginRequest(String userid, String password, String newuserid, String newpassword, String email, String language) {
		this.userid = userid;
		this.password = password;
		this.newuserid = newuserid;
		this.newpassword = newpassword;
		this.email = email;
		this.language = language;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "updatelogin");
			serializer.startTag("", "userid");
			// Every field is guarded the same way: null gives an empty element rather than a
			// missing one.
			if (userid != null)
				serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			if (password != null)
				serializer.text(password);
			serializer.endTag("", "password");
			serializer.startTag("", "newuserid");
			if (newuserid != null)
				serializer.text(newuserid);
			serializer.endTag("", "newuserid");
			serializer.startTag("", "newpassword");
			if (newpassword != null)
				serializer.text(newpassword);
			serializer.endTag("", "newpassword");
			serializer.startTag("", "email");
			if (email != null)
				serializer.text(email);
			serializer.endTag("", "email");
			serializer.startTag("", "language");
			if (language != null)
				serializer.text(language);
			serializer.endTag("", "language");
			serializer.endTag("", "updatelogin");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Wrapping keeps toXml free of checked exceptions.
			throw new RuntimeException(e);
		}
	}
}
