/*
 * Serializes a push message sent from one device to another. The sender's cusid, deviceid and
 * deviceticket come from a HomeApiConst holder, and the target device id and message text follow
 * as todeviceid and message inside a pns_sendmsg root. toXml reads the fields only when it is
 * called, so the object can be built once and serialized later.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class PnsSendMsgRequest implements BaseApiRequest{
	HomeApiConst homeConst = new HomeApiConst();
	String toDeviceId;
	String message;
	
	public PnsSendMsgRequest(String cusid, String deviceId, String deviceTicket, String toDeviceId, String message){
		this.homeConst.cusid = cusid;
		this.homeConst.deviceId = deviceId;
		this.homeConst.deviceTicket = deviceTicket;
		this.toDeviceId = toDeviceId;
		this.message = message;
	}

	@Override
	public String toXml() {
		 XmlSerializer xmlSerializer = Xml.newSerializer();
		    StringWriter writer = new StringWriter();
		    try {
		        xmlSerializer.setOutput(writer);
		        xmlSerializer.startDocument("UTF-8", true);
		        xmlSerializer.startTag("", "pns_sendmsg");
		        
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
			    xmlSerializer.text(this.toDeviceId);
			    xmlSerializer.endTag("", "todeviceid");
			    
			    xmlSerializer.startTag("", "message");
			    // The message is written as element text, so the serializer escapes characters
			    // such as < and &. For example, "a<b" is emitted as a&lt;b, and the receiver gets
			    // the original text back after parsing.
			    xmlSerializer.text(this.message);
			    xmlSerializer.endTag("", "message");
		        
		        xmlSerializer.endTag("", "pns_sendmsg");
		        xmlSerializer.endDocument();
		        return writer.toString();
		    } catch (Exception e) {
		        throw new RuntimeException(e);
		    }
	}

}
