/*
 * Asks the service gateway for attachable members, sending the caller's user id from ApiConfig
 * together with the access code given to the constructor.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.home.request.ListattachablememberRequest;

import org.xml.sax.SAXException;

public class ListattachablememberHelper extends BaseHelper {

	private String accessCode;
	public ListattachablememberHelper(String accessCode) {
		this.accessCode = accessCode;
	}
	

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		// The third argument is the current time in milliseconds as a decimal string, so
		// consecutive calls send different values.
		ListattachablememberRequest request = new ListattachablememberRequest(
				apicfg.userid, accessCode, String.valueOf(System.currentTimeMillis()));
		// The gateway host comes from apicfg.ServiceGateway at call time.
		ServiceGatewayApi sgw = new ServiceGatewayApi(apicfg.ServiceGateway,
				"https://proxy.example/api/", apicfg.isPrivate);
		return sgw.listattachablemember(request);
	}

}
