/*
 * Requests the list of shared folders from the info-relay service. The helper keeps no state, and
 * the request is built only from the user id and token of the ApiConfig passed to doApi.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetSharedFolderListRequest;

import org.xml.sax.SAXException;

public class GetSharedFolderListHelper extends BaseInfoHelper {

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetSharedFolderListRequest request = new GetSharedFolderListRequest(apicfg.userid, apicfg.getToken());
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.getSharedFolderList(request);
	}

}
