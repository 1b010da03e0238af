/*
 * Serializes a web-path lookup into a getwebpath XML document that carries cusid, userticket and
 * url, in that order. Unlike the device-based requests, it authenticates with a user ticket. The
 * ticket is stored in this object's own HomeApiConst instance, so no state is shared between
 * request objects.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class GetWebPathRequest implements BaseApiRequest{
	HomeApiConst homeConst = new HomeApiConst();
	private String url;
	public GetWebPathRequest(String cusid, String userTicket, String url){
		this.homeConst.cusid = cusid;
		this.homeConst.userTicket = userTicket;
		this.url = url;
	}

	@Override
	public String toXml() {
		 // A fresh serializer and writer are created on each call, so toXml can be called
		 // repeatedly and each call returns a complete, independent document.
		 XmlSerializer xmlSerializer = Xml.newSerializer();
		    StringWriter writer = new StringWriter();
		    try {
		        xmlSerializer.setOutput(writer);
		        xmlSerializer.startDocument("UTF-8", true);
		        xmlSerializer.startTag("", "getwebpath");
		        
		        xmlSerializer.startTag("", "cusid");
		    	xmlSerializer.text(this.homeConst.cusid);
		        xmlSerializer.endTag("", "cusid");
		        
		        xmlSerializer.startTag("", "userticket");
		        xmlSerializer.text(this.homeConst.userTicket);
		        xmlSerializer.endTag("", "userticket");
		        
		        xmlSerializer.startTag("", "url");
		        xmlSerializer.text(this.url);
		        xmlSerializer.endTag("", "url");
		        
		        
		        xmlSerializer.endTag("", "getwebpath");
		        xmlSerializer.endDocument();
		        return writer.toString();
		    } catch (Exception e) {
		        throw new RuntimeException(e);
		    }
	}
	
	

}
