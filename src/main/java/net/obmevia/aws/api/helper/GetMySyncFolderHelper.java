/*
 * Requests sync-folder information from the info-relay service. The helper holds no state of its
 * own, so one instance can run against any ApiConfig, whose token and user id make up the whole
 * request.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderRequest;

import org.xml.sax.SAXException;

public class GetMySyncFolderHelper extends BaseInfoHelper {

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetMySyncFolderRequest request = new GetMySyncFolderRequest(apicfg.getToken(), apicfg.userid);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.getMySyncFolder(request);
	}

}
