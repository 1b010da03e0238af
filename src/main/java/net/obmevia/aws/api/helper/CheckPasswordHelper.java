/*
 * Asks the info relay service to check a password: doApi builds a CheckPasswordRequest and sends
 * it through an InfoRelayApi aimed at the relay host given by apicfg.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.CheckPasswordRequest;

import org.xml.sax.SAXException;

public class CheckPasswordHelper extends BaseInfoHelper {
	
	private String token ;
	private String userid ;
	private String suri ;
	
	
	
	public CheckPasswordHelper(String token, String userid, String suri) {
		this.token = token;
		this.userid = userid;
		this.suri = suri;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		
		// User id and token are read from apicfg, so of the constructor arguments only suri
		// reaches the request.
		CheckPasswordRequest request = new CheckPasswordRequest(apicfg.userid, apicfg.getToken(),suri);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.filecloud.example/api/",apicfg.isPrivate);
		return ir.checkPassword(request);
	}

}
