/*
 * Wraps a function call into an SSOFuncCall XML document. The device credentials go into a
 * HomeApiConst holder, while the api id and the parameter string pass through unchanged. toXml
 * emits cusid, deviceid, deviceticket, apiid and parajson under the root in that order, and the
 * root tag keeps its mixed case.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class SSOFuncCallRequest implements BaseApiRequest {
	HomeApiConst homeConst = new HomeApiConst();
	String apiId;
	String paraJson;
	public SSOFuncCallRequest(String cusid, String deviceId, String deviceTicket, String apiId, String paraJson){
		this.homeConst.cusid = cusid;
		this.homeConst.deviceId = deviceId;
		this.homeConst.deviceTicket = deviceTicket;
		this.apiId = apiId;
		this.paraJson = paraJson;
	}
	@Override
	public String toXml() {
		 XmlSerializer xmlSerializer = Xml.newSerializer();
		    StringWriter writer = new StringWriter();
		    try {
		        xmlSerializer.setOutput(writer);
		        xmlSerializer.startDocument("UTF-8", true);
		        xmlSerializer.startTag("", "SSOFuncCall");
		        
		        xmlSerializer.startTag("", "cusid");
		    	xmlSerializer.text(this.homeConst.cusid);
		        xmlSerializer.endTag("", "cusid");
		        
		        xmlSerializer.startTag("", "deviceid");
		    	xmlSerializer.text(this.homeConst.deviceId);
		        xmlSerializer.endTag("", "deviceid");
		        
		        xmlSerializer.startTag("", "deviceticket");
		        xmlSerializer.text(this.homeConst.deviceTicket);
		        xmlSerializer.endTag("", "deviceticket");
		        
		        xmlSerializer.startTag("", "apiid");
		        xmlSerializer.text(this.apiId);
		        xmlSerializer.endTag("", "apiid");
		        
		        xmlSerializer.startTag("", "parajson");
		        // paraJson is written as escaped text and is not parsed, so it is embedded exactly
		        // as the caller passed it and its validity as JSON is never checked here.
		        xmlSerializer.text(this.paraJson);
		        xmlSerializer.endTag("", "parajson");
		        
		        xmlSerializer.endTag("", "SSOFuncCall");
		        xmlSerializer.endDocument();
		        return writer.toString();
		    } catch (Exception e) {
		        throw new RuntimeException(e);
		    }
	}
	

}
