/*
 * Looks up the service area using a user ticket instead of a password. The home domain is handed
 * to BaseHomeHelper and read back as homeDomain. doApi wraps the ticket in a request and sends it
 * to a HomeApi bound to that domain.
 */
package net.obmevia.aws.api.helper.home;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.HomeApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.home.request.GetServiceAreaByTicketRequest;

import org.xml.sax.SAXException;

public class GetServiceAreaByTicketHelper extends BaseHomeHelper{
	String userTicket;
	
	public GetServiceAreaByTicketHelper(String homeDomain,String userTicket) {
		super(homeDomain);
		this.userTicket = userTicket;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetServiceAreaByTicketRequest request = new GetServiceAreaByTicketRequest(userTicket);
		// A fresh client is built per call with the config's isPrivate flag, and no credentials
		// from the config are used here.
		HomeApi api = new HomeApi(homeDomain, apicfg.isPrivate);
		return api.getServiceAreaByTicket(request);
	}
	
}
