/*
 * Retrieves the history of one file from the info-relay service, building the request from the
 * user id and token of the supplied ApiConfig plus the file id stored at construction.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetFileHistoryRequest;

import org.xml.sax.SAXException;

public class GetFileHistoryHelper extends BaseInfoHelper {
	private String fileId;

	public GetFileHistoryHelper(String fileId) {
		this.fileId = fileId;
	}
	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// User id comes before token here, unlike the info-relay requests that take the token
		// first.
		GetFileHistoryRequest request = new GetFileHistoryRequest(apicfg.userid, apicfg.getToken(), fileId);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.getFileHistory(request);
	}

}
