/*
 * Asks the info-relay service for the advanced share code of a file or folder, combining the
 * stored entry id and folder flag with the token and user id from the ApiConfig.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAdvancedSharecodeRequest;

import org.xml.sax.SAXException;

public class GetAdvancedSharecodeHelper extends BaseInfoHelper {
	/**
	 * Protected so that subclasses such as GetAclHelper can read these two fields when they build
	 * their own request.
	 */
	protected boolean isFolder;
	protected String entryid;
	
	public GetAdvancedSharecodeHelper(boolean isFolder, String entryid) {
		this.isFolder = isFolder;
		this.entryid = entryid;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetAdvancedSharecodeRequest request = new GetAdvancedSharecodeRequest(apicfg.getToken(), apicfg.userid, isFolder, entryid);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.getGetAdvancedSharecode(request);
	}

}
