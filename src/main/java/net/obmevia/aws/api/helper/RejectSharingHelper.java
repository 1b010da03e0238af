/*
 * Rejects a share of one entry by sending the entry id, authenticated by the config's token rather
 * than a user id and password, to the info relay host that ApiConfig reports.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RejectSharingRequest;

import org.xml.sax.SAXException;

public class RejectSharingHelper extends BaseInfoHelper {
	private String entryid;

	public RejectSharingHelper(String entryid) {
		this.entryid = entryid;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException
	{
		RejectSharingRequest request = new RejectSharingRequest(apicfg.getToken(), entryid);
		// The relay host is looked up from the config on each doApi call, not stored in the
		// helper.
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://proxy.vendor.example/api/", apicfg.isPrivate);
		return ir.rejectSharing(request);
	}

}
