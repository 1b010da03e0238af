/*
 * Sends an init-attachable-area request to the service portal: the constructor stores the area
 * GUID, area name and device-manager host, and doApi combines them with the user id and hashed
 * password from the passed ApiConfig into one InitAttachableAreaRequest. Each call builds a new
 * ServicePortalApi with a fixed host and proxy URL, taking only the private flag from apicfg.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InitAttachableAreaRequest;

import org.xml.sax.SAXException;

public class InitAttachableAreaHelper extends BaseHelper {
	String areaGuid;
	String attachableAreaName;
	String deviceManagerHost;
	public InitAttachableAreaHelper(String areaGuid,String attachableAreaName,String deviceManagerHost) {
		this.areaGuid = areaGuid;
		this.attachableAreaName = attachableAreaName;
		this.deviceManagerHost = deviceManagerHost;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		InitAttachableAreaRequest request = new InitAttachableAreaRequest(
				apicfg.userid, apicfg.hashedPwd,this.areaGuid,
				this.attachableAreaName,this.deviceManagerHost);
		ServicePortalApi api = new ServicePortalApi("portal.example",
				"https://proxy.example/api/", apicfg.isPrivate);
		return api.initAttachableArea(request);
	}

}
