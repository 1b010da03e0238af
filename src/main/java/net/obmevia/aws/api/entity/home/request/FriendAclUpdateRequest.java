/*
 * Builds the XML body for a friend ACL update. The constructor copies the customer and device
 * credentials into a HomeApiConst holder owned by this request and keeps the list of allowed
 * customer ids. toXml serializes everything into one friendacl_update document: cusid, deviceid
 * and deviceticket come first, then one allowed_cusid element for each list entry, in list order.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class FriendAclUpdateRequest implements BaseApiRequest {
	HomeApiConst homeConst = new HomeApiConst();
	/**
	 * Stored by reference, so entries added or removed before toXml is called appear in the
	 * output.
	 */
	ArrayList<String> allowCusids;
	
	/**
	 * Package-private, so only classes in this package can create the request.
	 */
	FriendAclUpdateRequest(String cusid, String deviceId, String deivceTicket, ArrayList<String> allowCusids){
		this.homeConst.cusid = cusid;
		this.homeConst.deviceId = deviceId;
		this.homeConst.deviceTicket = deivceTicket;
		this.allowCusids = allowCusids;
	}
	@Override
	public String toXml() {
		 XmlSerializer xmlSerializer = Xml.newSerializer();
		    StringWriter writer = new StringWriter();
		    try {
		        xmlSerializer.setOutput(writer);
		        xmlSerializer.startDocument("UTF-8", true);
		        xmlSerializer.startTag("", "friendacl_update");
		        
		        xmlSerializer.startTag("", "cusid");
		    	xmlSerializer.text(this.homeConst.cusid);
		        xmlSerializer.endTag("", "cusid");
		        
		        xmlSerializer.startTag("", "deviceid");
		    	xmlSerializer.text(this.homeConst.deviceId);
		        xmlSerializer.endTag("", "deviceid");
		        
		        xmlSerializer.startTag("", "deviceticket");
		        xmlSerializer.text(this.homeConst.deviceTicket);
		        xmlSerializer.endTag("", "deviceticket");
		      
		       // An empty list yields no allowed_cusid elements. A null list throws inside the try
		       // and reaches the caller as a RuntimeException.
		       for(int i=0;i< allowCusids.size();i++){
		    	   xmlSerializer.startTag("", "allowed_cusid");
			       xmlSerializer.text(allowCusids.get(i));
			       xmlSerializer.endTag("", "allowed_cusid");
		       }
		        
		      
		        
		        xmlSerializer.endTag("", "friendacl_update");
		        xmlSerializer.endDocument();
		        return writer.toString();
		    } catch (Exception e) {
		        throw new RuntimeException(e);
		    }
	}

}
