/*
 * Converts a share code to its compact form through the service portal API. The constructor keeps
 * the share code, and doApi pairs it with the session token from the config and returns the
 * portal's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ToCompactFormRequest;

import org.xml.sax.SAXException;

public class ToCompactFormHelper extends BaseHelper{
	private String sharecode;
	
	public ToCompactFormHelper(String sharecode) {
		this.sharecode = sharecode;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The token is read from the config on each call rather than stored in the helper, so a
		// later token change in the config is picked up.
		ToCompactFormRequest request = new ToCompactFormRequest(apicfg.getToken(), this.sharecode);
		ServicePortalApi sp = new ServicePortalApi("service-portal.example", "https://api-proxy.example/api/", apicfg.isPrivate);
		return sp.toCompactForm(request);
	}
}
