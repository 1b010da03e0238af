/*
 * Builds the pns_reg XML document that registers a push-notification token. The constructor puts
 * the customer and device credentials in a HomeApiConst holder and keeps the token. toXml then
 * writes cusid, deviceid, deviceticket and pnstoken as sibling elements under the root, in that
 * fixed order.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class PnsRegRequest implements BaseApiRequest {
	HomeApiConst homeConst = new HomeApiConst();
	String pnsToken;
	public PnsRegRequest(String cusid, String deviceId, String deviceTicket, String pnsToken){
		this.homeConst.cusid = cusid;
		this.homeConst.deviceId = deviceId;
		this.homeConst.deviceTicket = deviceTicket;
		this.pnsToken = pnsToken;
	}

	@Override
	public String toXml() {
		 XmlSerializer xmlSerializer = Xml.newSerializer();
		    StringWriter writer = new StringWriter();
		    try {
		        xmlSerializer.setOutput(writer);
		        // The true argument makes the declaration read standalone="yes". UTF-8 is only
		        // named in the declaration: the StringWriter holds characters, so encoding happens
		        // wherever the returned string is later turned into bytes.
		        xmlSerializer.startDocument("UTF-8", true);
		        xmlSerializer.startTag("", "pns_reg");
		        
		        xmlSerializer.startTag("", "cusid");
		    	xmlSerializer.text(this.homeConst.cusid);
		        xmlSerializer.endTag("", "cusid");
		        
		        xmlSerializer.startTag("", "deviceid");
		    	xmlSerializer.text(this.homeConst.deviceId);
		        xmlSerializer.endTag("", "deviceid");
		        
		        xmlSerializer.startTag("", "deviceticket");
		        xmlSerializer.text(this.homeConst.deviceTicket);
		        xmlSerializer.endTag("", "deviceticket");
		        
		        xmlSerializer.startTag("", "pnstoken");
			    xmlSerializer.text(this.pnsToken);
			    xmlSerializer.endTag("", "pnstoken");
		        
		        xmlSerializer.endTag("", "pns_reg");
		        xmlSerializer.endDocument();
		        return writer.toString();
		    } catch (Exception e) {
		        throw new RuntimeException(e);
		    }
	}
	
	

}
