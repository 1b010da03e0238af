/*
 * Builds a wakeupdevice XML request in which one device names a target device in todeviceid. The
 * sending device is identified by cusid, deviceid and deviceticket from its own HomeApiConst
 * holder. The constructor only stores values; all serialization happens in toXml, which writes the
 * four elements in a fixed order and returns the document text.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class WakeupDeviceRequest implements BaseApiRequest {
	HomeApiConst homeConst = new HomeApiConst();
	String toDeviceId;
	
	public WakeupDeviceRequest(String cusid, String deviceId, String deviceTicket, String toDeviceId){
		this.homeConst.cusid = cusid;
		this.homeConst.deviceId = deviceId;
		this.homeConst.deviceTicket = deviceTicket;
		this.toDeviceId = toDeviceId;
	}
	@Override
	public String toXml() {
		 XmlSerializer xmlSerializer = Xml.newSerializer();
		    StringWriter writer = new StringWriter();
		    try {
		        xmlSerializer.setOutput(writer);
		        xmlSerializer.startDocument("UTF-8", true);
		        // Empty namespace strings keep every tag unprefixed, so the root is written as
		        // plain wakeupdevice.
		        xmlSerializer.startTag("", "wakeupdevice");
		        
		        xmlSerializer.startTag("", "cusid");
		    	xmlSerializer.text(this.homeConst.cusid);
		        xmlSerializer.endTag("", "cusid");
		        
		        xmlSerializer.startTag("", "deviceid");
		    	xmlSerializer.text(this.homeConst.deviceId);
		        xmlSerializer.endTag("", "deviceid");
		        
		        xmlSerializer.startTag("", "deviceticket");
		        xmlSerializer.text(this.homeConst.deviceTicket);
		        xmlSerializer.endTag("", "deviceticket");
		        
		        xmlSerializer.startTag("", "todeviceid");
		        xmlSerializer.text(toDeviceId);
		        xmlSerializer.endTag("", "todeviceid");
		     
		        xmlSerializer.endTag("", "wakeupdevice");
		        xmlSerializer.endDocument();
		        return writer.toString();
		    } catch (Exception e) {
		        throw new RuntimeException(e);
		    }
	}
	

}
