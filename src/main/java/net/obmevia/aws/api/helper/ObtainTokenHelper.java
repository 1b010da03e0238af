/*
 * Requests a token from the service gateway by sending the user id from ApiConfig with the access
 * code given to the constructor. The gateway host is read from apicfg.ServiceGateway on each doApi
 * call, and the response is returned as is.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ObtainTokenRequest;

import org.xml.sax.SAXException;

public class ObtainTokenHelper extends BaseHelper {

	private String accessCode;
	public ObtainTokenHelper(String accessCode) {
		this.accessCode = accessCode;
	}
	

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		ObtainTokenRequest request = new ObtainTokenRequest(
				apicfg.userid, accessCode);
		ServiceGatewayApi sgw = new ServiceGatewayApi(apicfg.ServiceGateway,
				"https://proxy.example/api/", apicfg.isPrivate);

		return sgw.getObtainToken(request);
	}

}
