/*
 * Lists attachable areas through the service portal. The helper holds no state of its own: each
 * doApi builds the request only from apicfg's user id and hashed password and sends it with a
 * newly built portal client.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAttachableAreaRequest;

import org.xml.sax.SAXException;

public class ListAttachableAreaHelper extends BaseHelper {
	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		ListAttachableAreaRequest request = new ListAttachableAreaRequest(
				apicfg.userid, apicfg.hashedPwd);
		return new ServicePortalApi("portal.example",
				"https://proxy.example/api/", apicfg.isPrivate).listAttachableArea(request);
	}

}
