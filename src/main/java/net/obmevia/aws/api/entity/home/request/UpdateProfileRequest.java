/*
 * Serializes a device profile update into an updateprofile document. The constructor splits its
 * arguments: the credentials and the permission value go into a HomeApiConst holder, and the five
 * descriptive device fields go into a new Profile. toXml writes the three credential elements
 * directly under the root. It then writes a nested profile element that brings all six profile
 * values back together, reading five through Profile getters and permission from the holder.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;
import net.obmevia.aws.api.entity.model.home.Profile;

import org.xmlpull.v1.XmlSerializer;

public class UpdateProfileRequest implements BaseApiRequest{
	HomeApiConst homeConst = new HomeApiConst();
	/**
	 * Created in the constructor, one per request; toXml reads its getters rather than the raw
	 * constructor arguments.
	 */
	Profile proFile;
	
	public UpdateProfileRequest(String cusid, String deviceId, String devideTicket, String deviceName,
			String deviceService, String deviceStatus, String permission, String deviceNat, String deviceDesc){
		this.homeConst.cusid = cusid;
		this.homeConst.deviceId = deviceId;
		this.homeConst.deviceTicket = devideTicket;
		this.homeConst.permission = permission;
		
		this.proFile = new Profile();
		this.proFile.setDeviceName(deviceName);
		this.proFile.setDeviceService(deviceService);
		this.proFile.setDeviceStatus(deviceStatus);
		this.proFile.setDeviceNat(deviceNat);
		this.proFile.setDeviceDesc(deviceDesc);
		
	}
	@Override
	public String toXml() {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "updateprofile");
			
			xmlSerializer.startTag("", "cusid");
			xmlSerializer.text(this.homeConst.cusid);
			xmlSerializer.endTag("", "cusid");
			
			xmlSerializer.startTag("", "deviceid");
			xmlSerializer.text(this.homeConst.deviceId);
			xmlSerializer.endTag("", "deviceid");
			
			xmlSerializer.startTag("", "deviceticket");
			xmlSerializer.text(this.homeConst.deviceTicket);
			xmlSerializer.endTag("", "deviceticket");
			
			//for proFile
			xmlSerializer.startTag("", "profile");
			{
				xmlSerializer.startTag("", "devicename");
				xmlSerializer.text(this.proFile.getDeviceName());
				xmlSerializer.endTag("", "devicename");
				
				xmlSerializer.startTag("", "deviceservice");
				xmlSerializer.text(this.proFile.getDeviceService());
				xmlSerializer.endTag("", "deviceservice");
				
				xmlSerializer.startTag("", "devicestatus");
				xmlSerializer.text(this.proFile.getDeviceStatus());
				xmlSerializer.endTag("", "devicestatus");
				
				// Read from homeConst, not proFile. It sits between devicestatus and devicenat, so
				// the child order is devicename, deviceservice, devicestatus, permission,
				// devicenat, devicedesc.
				xmlSerializer.startTag("", "permission");
				xmlSerializer.text(this.homeConst.permission);
				xmlSerializer.endTag("", "permission");
				
				xmlSerializer.startTag("", "devicenat");
				xmlSerializer.text(this.proFile.getDeviceNat());
				xmlSerializer.endTag("", "devicenat");
				
				xmlSerializer.startTag("", "devicedesc");
				xmlSerializer.text(this.proFile.getDeviceDesc());
				xmlSerializer.endTag("", "devicedesc");
			}
			//for proFile
			xmlSerializer.endTag("", "profile");
			// The profile element has to be closed before the root, because the serializer expects
			// end tags in the reverse order of their start tags.
			xmlSerializer.endTag("", "updateprofile");
			xmlSerializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	

}
