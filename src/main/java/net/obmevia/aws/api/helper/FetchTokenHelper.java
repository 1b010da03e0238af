/*
 * Obtains a token from the service gateway. doApi wraps the stored user id and ticket list in a
 * FetchTokenRequest and sends it through a ServiceGatewayApi built from apicfg.ServiceGateway.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FetchTokenRequest;

import org.xml.sax.SAXException;

public class FetchTokenHelper extends BaseHelper {
	
	private String userId;
	private ArrayList<String> ticket;
	
	public FetchTokenHelper(String userId, ArrayList<String> ticket) {
		this.userId = userId;
		this.ticket = ticket;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		
		// Unlike the other helpers, this one extends BaseHelper and reads no token from apicfg;
		// only the user id and ticket go into the request.
		ServiceGatewayApi sgw = new ServiceGatewayApi(apicfg.ServiceGateway, "https://approxy.filecloud.example/api/" ,apicfg.isPrivate);
		return sgw.getFetchToken(new FetchTokenRequest(this.userId, this.ticket));
	}
}
