/*
 * Requests a shared token from the service gateway. The request is created empty, so nothing from
 * the ApiConfig goes into it; the config supplies only the gateway host and the isPrivate flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetSharedTokenRequest;

import org.xml.sax.SAXException;

public class GetSharedTokenHelper extends BaseHelper {
	/**
	 * Starts null and changes only through setAuxpassword; getAuxpassword reads it back.
	 */
	private String auxpassword;
	
	public GetSharedTokenHelper() {
		this.auxpassword = null;
	}

	public String getAuxpassword() {
		return auxpassword;
	}

	public void setAuxpassword(String auxpassword) {
		this.auxpassword = auxpassword;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetSharedTokenRequest request = new GetSharedTokenRequest();
		ServiceGatewayApi sgw = new ServiceGatewayApi(apicfg.ServiceGateway, "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return sgw.getSharedToken(request);
	}

}
