/*
 * Builds the XML body of an accumulateprivilege request from a user id, password, activation code
 * and optional Provision. Callers set the fields through the constructor or setters and then call
 * toXml. toXml writes the first three fields as plain elements. When a Provision is present, it
 * adds the device details as one encrypted, Base64-encoded provision element.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import com.ecareme.utils.codec.Base64;

import java.io.StringWriter;

import net.obmevia.aws.api.BaseApi;

import org.xmlpull.v1.XmlSerializer;

public class AccumulatePrivilegeRequest {
	private String userid;
	private String password;
	private String activationcode;
	private Provision provision;
	public AccumulatePrivilegeRequest(){}
	public AccumulatePrivilegeRequest(String userid , String password , String activationcode , Provision provision){
		this.userid = userid;
		this.password = password;
		this.activationcode = activationcode;
		this.provision = provision;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getActivationcode() {
		return activationcode;
	}
	public void setActivationcode(String activationcode) {
		this.activationcode = activationcode;
	}
	public Provision getProvision() {
		return provision;
	}
	public void setProvision(Provision provision) {
		this.provision = provision;
	}
	public String toXml(){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "accumulateprivilege");
			
			serializer.startTag("", "userid");
			serializer.text(userid);			
			serializer.endTag("", "userid");
			
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("" ,"password");
			
			serializer.startTag("", "activationcode");
			serializer.text(activationcode);
			serializer.endTag("" ,"activationcode");
			
			if(provision != null){
				serializer.startTag("", "provision");
				// The device details are joined into raw markup by plain string concatenation, not
				// through the serializer, so a null field becomes the text null.
				String rawRrovision = "<manufacturer>"+provision.getManufacturer()+"</manufacturer>" +
						"<productname>"+provision.getProductname()+"</productname>" +
						"<machineid>"+provision.getMachineid()+"</machineid>" +
						"<uuid>"+provision.getUuid()+"</uuid>" +
						"<mac>"+getProvision().getMac()+"</mac>" +
						"<clienttype>"+getProvision().getClienttype()+"</clienttype>" +
						"<clientversion>"+getProvision().getClientversion()+"</clientversion>";
						
				// A null manufacturer throws here and ends up as the RuntimeException below. When
				// the trimmed value matches the literal, ignoring case, country and channel are
				// appended after clientversion.
				if(provision.getManufacturer().trim().equalsIgnoreCase("asus")){
					rawRrovision+="<country>"+getProvision().getCountry() +"</country>";
					rawRrovision+="<channel>"+getProvision().getChannel() +"</channel>";
				}
				
				// The markup bytes are encrypted with BaseApi.encodeByDESedeInECBmode using the
				// UTF-8 bytes of ApiCookies.progKey, then Base64-encoded. The serializer therefore
				// only receives Base64 text, and no nested tags reach the document.
				byte[] provisionBuf = BaseApi.encodeByDESedeInECBmode(ApiCookies.progKey.getBytes("utf-8"), rawRrovision.getBytes("utf-8"));
				String codedProvision = Base64.encodeToString(provisionBuf);
				
				serializer.text(codedProvision);
				serializer.endTag("", "provision");
			}
			serializer.endTag("" ,"accumulateprivilege");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
