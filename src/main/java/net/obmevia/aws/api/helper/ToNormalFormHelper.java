/*
 * Converts a long share code back to its normal form through the service portal API. The
 * constructor keeps the long code, and doApi pairs it with the config's session token and returns
 * the portal's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ToNormalFormRequest;

import org.xml.sax.SAXException;

public class ToNormalFormHelper extends BaseHelper{
	private String longSharecode;
	
	public ToNormalFormHelper (String longSharecode) {
		this.longSharecode = longSharecode;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The token comes from the config at call time, while the long code is fixed when the
		// helper is constructed.
		ToNormalFormRequest request = new ToNormalFormRequest(apicfg.getToken(),this.longSharecode);
		ServicePortalApi sp = new ServicePortalApi("service-portal.example", "https://api-proxy.example/api/", apicfg.isPrivate);
		return sp.toNormalForm(request);
	}
}
