/*
 * Serializes the requesttoken document that ServiceGatewayApi.requestToken posts. userid and
 * password are always written, empty when null; auxpassword, authdomain, symmetrypwd and brand
 * each appear only when non-null, in that order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RequestTokenRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String auxpassword;
	private String authdomain;
	private String symmetrypwd;
	private String brand;

	/**
	 * This form leaves auxpassword null, so no auxpassword element is written.
	 */
	public RequestTokenRequest(String userid, String password, String authdomain) {
		this.userid = userid;
		this.password = password;
		this.authdomain = authdomain;
	}

	/**
	 * Chains to the three-argument form first, then adds auxpassword.
	 */
	public RequestTokenRequest(String userid, String password, String auxpassword, String authdomain) {
		this(userid, password, authdomain);
		this.auxpassword = auxpassword;
	}

	/**
	 * symmetrypwd and brand are set only through setters; toXml reads the fields when it runs, so
	 * set them before calling it.
	 */
	public void setSymmetrypwd(String symmetrypwd) {
		this.symmetrypwd = symmetrypwd;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "requesttoken");
			serializer.startTag("", "userid");
			if (userid != null)
				serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			if (password != null)
				serializer.text(password);
			serializer.endTag("", "password");
			if (auxpassword != null) {
				serializer.startTag("", "auxpassword");
				serializer.text(auxpassword);
				serializer.endTag("", "auxpassword");
			}
			// authdomain is passed by both constructors but is still dropped when null, e.g. new
			// RequestTokenRequest(u, p, null) yields only userid and password.
			if (authdomain != null) {
				serializer.startTag("", "authdomain");
				serializer.text(authdomain);
				serializer.endTag("", "authdomain");
			}
			if (symmetrypwd != null) {
				serializer.startTag("", "symmetrypwd");
				serializer.text(symmetrypwd);
				serializer.endTag("", "symmetrypwd");
			}
			if (brand != null) {
				serializer.startTag("", "brand");
				serializer.text(brand);
				serializer.endTag("", "brand");
			}
			serializer.endTag("", "requesttoken");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures come back as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
