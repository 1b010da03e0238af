/*
 * Requests information for a share code from the info-relay service, sending the token and user id
 * from the supplied ApiConfig along with the code stored at construction.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetInfoBySharecodeRequest;

import org.xml.sax.SAXException;

public class GetInfoBySharecodeHelper extends BaseInfoHelper {
	private String sharecode;

	public GetInfoBySharecodeHelper(String sharecode) {
		// The code is stored as given; no null or format check happens before it reaches the
		// request.
		this.sharecode = sharecode;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetInfoBySharecodeRequest request = new GetInfoBySharecodeRequest(apicfg.getToken(), apicfg.userid, sharecode);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.getGetInfoBySharecode(request);
	}

}
