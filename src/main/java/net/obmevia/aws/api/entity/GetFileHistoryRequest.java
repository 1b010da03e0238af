/*
 * Builds the XML request body for a file-history lookup. The constructor captures the user, token
 * and file id, and toXml writes them together with a scrip value into a getfilehistory document.
 * The scrip defaults to the creation time in milliseconds, so requests built at different moments
 * carry different values unless setScrip overrides it.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetFileHistoryRequest {
	private String _token;
	private String _userid;
	private String fileId;
	/**
	 * Set once at construction to the decimal millisecond count from System.currentTimeMillis();
	 * setScrip is the only way to change it afterwards.
	 */
	private String _scrip = String.valueOf(System.currentTimeMillis());

	public GetFileHistoryRequest(String uid, String token, String fileId) {
		this._userid = uid;
		this._token = token;
		this.fileId = fileId;
	}

	public String getToken() {
		return this._token;
	}

	public void setToken(String value) {
		this._token = value;
	}

	public String getScrip() {
		return this._scrip;
	}

	public void setScrip(String value) {
		this._scrip = value;
	}

	public String getUserid() {
		return this._userid;
	}

	public void setUserid(String value) {
		this._userid = value;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The output starts with an XML declaration naming UTF-8 and standalone, and the child
			// tags follow in the fixed order token, scrip, userid, fileid.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getfilehistory");

			serializer.startTag("", "token");
			serializer.text(this._token);
			serializer.endTag("", "token");

			serializer.startTag("", "scrip");
			serializer.text(this._scrip);
			serializer.endTag("", "scrip");

			serializer.startTag("", "userid");
			serializer.text(this._userid);
			serializer.endTag("", "userid");

			serializer.startTag("", "fileid");
			serializer.text(this.fileId);
			serializer.endTag("", "fileid");
			serializer.endTag("", "getfilehistory");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer and writer errors, including IOException, are rethrown unchecked so
			// callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
