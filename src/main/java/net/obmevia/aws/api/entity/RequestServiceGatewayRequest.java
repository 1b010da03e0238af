/*
 * Serializes a requestservicegateway document: userid and password are always present, domain and
 * brand only when their setters have given them a value.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RequestServiceGatewayRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String domain;
	private String brand;

	/**
	 * domain and brand start null, so without their setters the document holds only userid and
	 * password.
	 */
	public RequestServiceGatewayRequest(String userid, String password) {
		this.userid = userid;
		this.password = password;
	}

	public void setDomain(String domain) {
		this.domain = domain;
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
			serializer.startTag("", "requestservicegateway");
			serializer.startTag("", "userid");
			// The two required elements stay when null, written empty, unlike domain and brand,
			// which are left out.
			if (userid != null)
				serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			if (password != null)
				serializer.text(password);
			serializer.endTag("", "password");
			// Optional elements are written only when non-null, in the order domain then brand.
			if (domain != null) {
				serializer.startTag("", "domain");
				serializer.text(domain);
				serializer.endTag("", "domain");
			}
			if (brand != null) {
				serializer.startTag("", "brand");
				serializer.text(brand);
				serializer.endTag("", "brand");
			}
			serializer.endTag("", "requestservicegateway");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer errors become an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
