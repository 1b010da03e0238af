/*
 * Serializes the list of users paired with a device into a userbindtodevice_update document.
 * cusid, deviceid and deviceticket come first, then one paireduser_userid element for each entry
 * of the list given to the constructor. The list is read only inside toXml, so the output reflects
 * its contents at that moment, not at construction.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class UserBindToDeviceUpdateRequest implements BaseApiRequest {
	HomeApiConst homeConst = new HomeApiConst();
	ArrayList<String> pUserIds;
	
	public UserBindToDeviceUpdateRequest(String cusid,
		String deviceId,
		String deviceTicket,
		ArrayList<String> pairedUserUserids){
		
		this.homeConst.cusid = cusid;
		this.homeConst.deviceId = deviceId;
		this.homeConst.deviceTicket = deviceTicket;
		this.pUserIds = pairedUserUserids;
		
	}
	@Override
	public String toXml() {
		 XmlSerializer xmlSerializer = Xml.newSerializer();
		    StringWriter writer = new StringWriter();
		    try {
		        xmlSerializer.setOutput(writer);
		        xmlSerializer.startDocument("UTF-8", true);
		        xmlSerializer.startTag("", "userbindtodevice_update");
		        
		        xmlSerializer.startTag("", "cusid");
		    	xmlSerializer.text(this.homeConst.cusid);
		        xmlSerializer.endTag("", "cusid");
		        
		        xmlSerializer.startTag("", "deviceid");
		    	xmlSerializer.text(this.homeConst.deviceId);
		        xmlSerializer.endTag("", "deviceid");
		        
		        xmlSerializer.startTag("", "deviceticket");
		        xmlSerializer.text(this.homeConst.deviceTicket);
		        xmlSerializer.endTag("", "deviceticket");
		        
		       // Loops by index. With ids ["u1","u2"], the output has two paireduser_userid
		       // elements in that order; an empty list leaves only the three credential elements.
		       for(int i=0;i< pUserIds.size();i++){
		    	   xmlSerializer.startTag("", "paireduser_userid");
			       xmlSerializer.text(pUserIds.get(i));
			       xmlSerializer.endTag("", "paireduser_userid");
		       }
		        
		        xmlSerializer.endTag("", "userbindtodevice_update");
		        xmlSerializer.endDocument();
		        return writer.toString();
		    } catch (Exception e) {
		        throw new RuntimeException(e);
		    }
	}
	
	

}
