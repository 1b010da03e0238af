/*
 * Serializes an account registration into a newregister XML document. When isAES is set, it
 * returns that document AES-encrypted and Base64-encoded instead of as plain XML. The constructor
 * uses the user id as both userid and email, and keeps the default language when null is passed.
 * toXml uses ignorehardwaredata and isAES to choose how the provision is written: either as one
 * 3DES-encrypted payload or as separate plain child elements.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import com.ecareme.utils.codec.Base64;
import com.ecareme.utils.crypto.AESCipher;
import com.ecareme.utils.crypto.CryptoException;

import java.io.StringWriter;

import net.obmevia.utility.DESedeEncoder;

import org.xmlpull.v1.XmlSerializer;

public class NewregisterRequest {
	private String userid;
	private String hashpwd;
	private String email;
	/**
	 * Used when the constructor receives a null language; setLanguage can still set null.
	 */
	private String language = "en_US";
	private Provision provision;
	private String referralactionuri;
	private String activationcode;
	/**
	 * Defaults to true, and toXml forces it to true whenever an activation code is set.
	 */
	private boolean ignorehardwaredata = true;
	private String service = "1";
	/**
	 * Captured once when the object is created, not when toXml runs; setTime overrides it.
	 */
	private String time = String.valueOf(System.currentTimeMillis());
	private boolean istrustedemail = false;
	private boolean isAES = false;

	public NewregisterRequest() {

	}

	public NewregisterRequest(String uid, String pwd, String language, Provision provision, boolean ignorehardwaredata, boolean istrustedemail, boolean isAES) {
		this.hashpwd = pwd;
		this.userid = uid;
		this.email = uid;
		if (language != null) {
			this.language = language;
		}
		this.provision = provision;
		this.ignorehardwaredata = ignorehardwaredata;
		this.istrustedemail = istrustedemail;
		this.isAES = isAES;
	}

	public String getUserid() {
		return this.userid;
	}

	public void setUserid(String value) {
		this.userid = value;
	}

	public String getHashpwd() {
		return this.hashpwd;
	}

	public void setHashpwd(String value) {
		this.hashpwd = value;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String value) {
		this.language = value;
	}

	public Provision getProvision() {
		return provision;
	}

	public void setProvision(Provision provision) {
		this.provision = provision;
	}

	public String getReferralactionuri() {
		return this.referralactionuri;
	}

	public void setReferralactionuri(String value) {
		this.referralactionuri = value;
	}

	public String getActivationcode() {
		return this.activationcode;
	}

	public void setActivationcode(String value) {
		this.activationcode = value;
	}

	public boolean getIgnorehardwaredata() {
		return this.ignorehardwaredata;
	}

	public void setIgnorehardwaredata(boolean value) {
		this.ignorehardwaredata = value;
	}

	public String getService() {
		return this.service;
	}

	public void setService(String value) {
		this.service = value;
	}

	public String getTime() {
		return this.time;
	}

	public void setTime(String value) {
		this.time = value;
	}

	public boolean getIstrustedemail() {
		return this.istrustedemail;
	}

	public void setIstrustedemail(boolean value) {
		this.istrustedemail = value;
	}

	public boolean getIsAES() {
		return this.isAES;
	}

	public void setIsAES(boolean value) {
		this.isAES = value;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "newregister");

			if (referralactionuri != null) {
				serializer.startTag("", "referralactionuri");
				serializer.text(this.referralactionuri);
				serializer.endTag("", "referralactionuri");
			}

			if (this.activationcode != null) {
				// This assignment stays on the object. After one toXml call with an activation
				// code, getIgnorehardwaredata reports true and the provision is written in plain
				// form, even if the constructor asked for false.
				this.ignorehardwaredata = true;
				serializer.startTag("", "activationcode");
				serializer.text(this.activationcode);
				serializer.endTag("", "activationcode");
			}

			serializer.startTag("", "ignorehardwaredata");
			// Booleans are written as "1" or "0".
			serializer.text(this.ignorehardwaredata ? "1" : "0");
			serializer.endTag("", "ignorehardwaredata");

			serializer.startTag("", "language");
			serializer.text(this.language);
			serializer.endTag("", "language");

			serializer.startTag("", "service");
			serializer.text(this.service);
			serializer.endTag("", "service");

			serializer.startTag("", "time");
			serializer.text(this.time);
			serializer.endTag("", "time");

			if (provision != null) {
				serializer.startTag("", "provision");
				// The encrypted form is chosen only when hardware data is not ignored and AES is
				// off. For example, ignorehardwaredata false and isAES false give a single 3DES
				// text node built from getPayload and ApiCookies.progKey, while either flag being
				// true gives the plain child elements.
				if ((!this.ignorehardwaredata) && (!this.isAES)) {
					serializer.text(DESedeEncoder.encryptThreeDESECB(provision.getPayload(), ApiCookies.progKey));
				} else {
					serializer.startTag("", "clienttype");
					serializer.text(provision.getClienttype());
					serializer.endTag("", "clienttype");

					serializer.startTag("", "clientversion");
					serializer.text(provision.getClientversion());
					serializer.endTag("", "clientversion");

					// Country and channel are written only for one manufacturer value, compared
					// after trimming and ignoring case; a null manufacturer throws here, and toXml
					// rethrows that as RuntimeException.
					if (provision.getManufacturer().trim().equalsIgnoreCase("asus")) {
						serializer.startTag("", "country");
						serializer.text(provision.getCountry());
						serializer.endTag("", "country");

						serializer.startTag("", "channel");
						serializer.text(provision.getChannel());
						serializer.endTag("", "channel");
					}

					serializer.startTag("", "manufacturer");
					serializer.text(provision.getManufacturer());
					serializer.endTag("", "manufacturer");

					serializer.startTag("", "productname");
					serializer.text(provision.getProductname());
					serializer.endTag("", "productname");

					serializer.startTag("", "machineid");
					serializer.text(provision.getMachineid());
					serializer.endTag("", "machineid");

					serializer.startTag("", "uuid");
					serializer.text(provision.getUuid());
					serializer.endTag("", "uuid");

					serializer.startTag("", "mac");
					serializer.text(provision.getMac());
					serializer.endTag("", "mac");
				}
				serializer.endTag("", "provision");
			}

			serializer.startTag("", "istrustedemail");
			serializer.text(this.istrustedemail ? "1" : "0");
			serializer.endTag("", "istrustedemail");

			serializer.startTag("", "hashpwd");
			// The hash is lowercased before sending, so hashes that differ only in letter case
			// produce the same body.
			serializer.text(this.hashpwd.toLowerCase());
			serializer.endTag("", "hashpwd");

			serializer.startTag("", "email");
			serializer.text(this.email);
			serializer.endTag("", "email");
			serializer.startTag("", "userid");
			// A null or blank userid falls back to the email value.
			if ((this.userid != null) && (this.userid.trim().length() > 0)) {
				serializer.text(this.userid);
			} else {
				serializer.text(this.email);
			}
			serializer.endTag("", "userid");
			serializer.startTag("", "isnewssubscribed");
			// The news-subscription flag is always 1, and no field controls it.
			serializer.text("1");
			serializer.endTag("", "isnewssubscribed");
			serializer.endTag("", "newregister");
			serializer.endDocument();
			String result = writer.toString();
			// The encryption input is the whole XML text as bytes in the platform default charset,
			// since getBytes is called without a charset.
			if (this.isAES) {
				AESCipher aes;
				try {
					aes = AESCipher.getInstance("AES_KEY_16_BYTES".getBytes());
					byte[] encryData = aes.encrypt(writer.toString().getBytes());
					// On success, the Base64-encoded ciphertext is returned in place of the XML.
					if (encryData != null) {
						encryData = Base64.encodeToByte(encryData);
						return new String(encryData);
					}
				} catch (CryptoException e) {
					// A CryptoException returns null instead of throwing, whereas other failures
					// are wrapped in RuntimeException.
					return null;
				}
				// No plain-text fallback when encryption yields nothing
				result = null;
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
