/*
 * Builds the updateiceinfo XML request. The device's cusid, deviceid and deviceticket are kept in
 * a HomeApiConst instance owned by this object, and the iceinfo string is sent alongside them as a
 * fourth child element. Each toXml call returns a complete standalone document as a string, with
 * the elements in the order written below.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class UpdateiceinfoRequest implements BaseApiRequest{
	HomeApiConst homeConst = new HomeApiConst();
	String iceinfo;
	public UpdateiceinfoRequest(String cusid, String deviceId, String deviceTicket, String iceinfo){
		this.homeConst.cusid = cusid;
		this.homeConst.deviceId = deviceId;
		this.homeConst.deviceTicket = deviceTicket;
		this.iceinfo = iceinfo;
	}
	@Override
	public String toXml() {
		 XmlSerializer xmlSerializer = Xml.newSerializer();
		    StringWriter writer = new StringWriter();
		    try {
		        xmlSerializer.setOutput(writer);
		        xmlSerializer.startDocument("UTF-8", true);
		        xmlSerializer.startTag("", "updateiceinfo");
		        
		        xmlSerializer.startTag("", "cusid");
		    	xmlSerializer.text(this.homeConst.cusid);
		        xmlSerializer.endTag("", "cusid");
		        
		        xmlSerializer.startTag("", "deviceid");
		    	xmlSerializer.text(this.homeConst.deviceId);
		        xmlSerializer.endTag("", "deviceid");
		        
		        xmlSerializer.startTag("", "deviceticket");
		        xmlSerializer.text(this.homeConst.deviceTicket);
		        xmlSerializer.endTag("", "deviceticket");
		        
		        xmlSerializer.startTag("", "iceinfo");
		        // The iceinfo value is written as a single text node exactly as given. Any
		        // structure it contains is only escaped and is not expanded into child elements.
		        xmlSerializer.text(this.iceinfo);
		        xmlSerializer.endTag("", "iceinfo");
		     
		        xmlSerializer.endTag("", "updateiceinfo");
		        xmlSerializer.endDocument();
		        return writer.toString();
		    } catch (Exception e) {
		        throw new RuntimeException(e);
		    }
	}
	
	

}
