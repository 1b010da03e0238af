/*
 * Reads the access-control list of a file or folder from the info-relay service. It extends
 * GetAdvancedSharecodeHelper to reuse that class's isFolder and entryid fields and its
 * constructor. doApi is overridden, so the parent's sharecode call is not made, and clientset is
 * added to the request.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAclRequest;

import org.xml.sax.SAXException;

public class GetAclHelper extends GetAdvancedSharecodeHelper {
	private String clientset;
	public GetAclHelper(boolean isFolder, String entryid, String clientset) {
		super(isFolder, entryid);
		this.clientset = clientset;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetAclRequest request = new GetAclRequest(apicfg.getToken(), apicfg.userid, isFolder, entryid, clientset);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.getAcl(request);
	}


}
