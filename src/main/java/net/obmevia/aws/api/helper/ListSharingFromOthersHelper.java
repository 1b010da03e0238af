/*
 * Fetches the listSharingFromOthers result from the info relay for one client set. The request
 * carries the user id and the token from ApiConfig, and each call builds a new InfoRelayApi from
 * apicfg.getInfoRelay() and the private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListSharingFromOthersRequest;

import org.xml.sax.SAXException;

public class ListSharingFromOthersHelper extends BaseInfoHelper {
	private String clientSet;

	public ListSharingFromOthersHelper(String clientSet) {
		this.clientSet = clientSet;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		ListSharingFromOthersRequest request = new ListSharingFromOthersRequest(apicfg.userid, apicfg.getToken(), clientSet);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(),
				"https://proxy.example/api/", apicfg.isPrivate);
		return ir.listSharingFromOthers(request);
	}

}
