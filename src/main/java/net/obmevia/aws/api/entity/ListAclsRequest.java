/*
 * Serializes a request for access-control entries from other users into a listaclfromothers XML
 * document holding the token, the user id and an optional client set. The fields come from the
 * three-argument constructor or from the setters; the no-argument constructor leaves all of them
 * null.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ListAclsRequest {
	private String _token;
	private String _userid;
	private String clientSet;

	public ListAclsRequest() {

	}

	public ListAclsRequest(String uid, String token, String clientSet) {
		this._userid = uid;
		this._token = token;
		this.clientSet = clientSet;
	}

	public String getToken() {
		return this._token;
	}

	public void setToken(String value) {
		this._token = value;
	}

	public String getUserid() {
		return this._userid;
	}

	public void setUserid(String value) {
		this._userid = value;
	}

	public String getClientset() {
		return clientSet;
	}

	public void setClientset(String clientset) {
		this.clientSet = clientset;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The output starts with an XML declaration naming UTF-8 and standalone.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "listaclfromothers");

			serializer.startTag("", "token");
			serializer.text(this._token);
			serializer.endTag("", "token");

			serializer.startTag("", "userid");
			serializer.text(this._userid);
			serializer.endTag("", "userid");

			// The clientset element is omitted when its value is null, while token and userid are
			// always written.
			if (this.clientSet != null) {
				serializer.startTag("", "clientset");
				serializer.text(this.clientSet);
				serializer.endTag("", "clientset");
			}

			serializer.endTag("", "listaclfromothers");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
