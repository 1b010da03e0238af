/*
 * Fetches the listAclToOthers result from the info relay for the client set given to the
 * constructor. It sends the user id and apicfg.getToken() as credentials and returns the relay's
 * response unchanged.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAclToOthersRequest;

import org.xml.sax.SAXException;

public class ListAclToOthersHelper extends BaseInfoHelper {
	private String clientSet;

	public ListAclToOthersHelper(String clientSet) {
		this.clientSet = clientSet;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		ListAclToOthersRequest request = new ListAclToOthersRequest(apicfg.userid, apicfg.getToken(), clientSet);
		// The client is rebuilt on every call from the current info-relay host and private flag.
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(),
				"https://proxy.example/api/", apicfg.isPrivate);
		return ir.listAclToOthers(request);
	}

}
