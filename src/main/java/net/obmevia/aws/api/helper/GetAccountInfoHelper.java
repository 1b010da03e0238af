/*
 * Fetches account information from the service gateway, building the request from the user id and
 * token of the ApiConfig passed to doApi and returning the gateway's response unchanged.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAccountInfoRequest;

import org.xml.sax.SAXException;

public class GetAccountInfoHelper  extends BaseHelper {

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetAccountInfoRequest request = new GetAccountInfoRequest(apicfg.userid, apicfg.getToken());
		ServiceGatewayApi sgw = new ServiceGatewayApi(apicfg.ServiceGateway, "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return sgw.getAccountInfo(request);
	}

}
