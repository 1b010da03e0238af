/*
 * Fetches the listAclFromOthers result from the info relay for one client set. It authenticates
 * with the user id and the token from ApiConfig rather than the hashed password.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAclFromOthersRequest;

import org.xml.sax.SAXException;

public class ListAclFromOthersHelper extends BaseInfoHelper {
	private String clientSet;

	public ListAclFromOthersHelper(String clientSet) {
		this.clientSet = clientSet;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		ListAclFromOthersRequest request = new ListAclFromOthersRequest(apicfg.userid, apicfg.getToken(), clientSet);
		// The relay host is read from apicfg.getInfoRelay() inside doApi, so every call builds a
		// fresh client from the current configuration.
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(),
				"https://proxy.example/api/", apicfg.isPrivate);
		return ir.listAclFromOthers(request);
	}

}
