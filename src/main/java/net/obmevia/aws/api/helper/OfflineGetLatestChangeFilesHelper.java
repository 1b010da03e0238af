/*
 * Fetches the latest changed files under a target root from the offline API, using the user id and
 * token from ApiConfig as credentials. The constructor stores the request parameters and an XML
 * save path. doApi builds a GetLatestChangeFilesRequest from the parameters and passes the path
 * alongside it to getOfflineLatestChangeFiles.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.OfflineApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetLatestChangeFilesRequest;

import org.xml.sax.SAXException;

public class OfflineGetLatestChangeFilesHelper extends BaseInfoHelper {
	String xmlSavePath = null;
	int top;
	String targetroot;
	int sortdirection;

	public OfflineGetLatestChangeFilesHelper(int top,
			String targetroot, int sortdirection, String xmlSavePath) {
		this.top = top;
		this.targetroot = targetroot;
		this.sortdirection = sortdirection;
		this.xmlSavePath = xmlSavePath;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		GetLatestChangeFilesRequest request = new GetLatestChangeFilesRequest(apicfg.userid,
				apicfg.getToken(), this.top, this.targetroot,
				this.sortdirection);
		// The offline client is built against the info-relay host, the same host the relay list
		// helpers use.
		OfflineApi oa = new OfflineApi(
				apicfg.getInfoRelay(),
				"https://proxy.example/api/", apicfg.isPrivate);
		return oa.getOfflineLatestChangeFiles(request, this.xmlSavePath);
	}

}
