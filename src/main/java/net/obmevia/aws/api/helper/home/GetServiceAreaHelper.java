/*
 * Looks up the service area for the configured user. doApi builds a request from the config's user
 * id and hashed password and sends it to a HomeApi for the home domain given to the constructor.
 */
package net.obmevia.aws.api.helper.home;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.HomeApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.home.request.GetServiceAreaRequest;

import org.xml.sax.SAXException;

public class GetServiceAreaHelper extends BaseHomeHelper{
	
	public GetServiceAreaHelper(String homeDomain) {
		super(homeDomain);
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The credentials are read from the config at call time, not stored in the helper.
		GetServiceAreaRequest request = new GetServiceAreaRequest(apicfg.userid, apicfg.hashedPwd);
		HomeApi api = new HomeApi(homeDomain, apicfg.isPrivate);
		return api.getServiceArea(request);
	}
}
