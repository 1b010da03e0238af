package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FindPropfindRequest;

import org.xml.sax.SAXException;

/**
 * Finds the entry of the given type ("system.folder" or "system.file") and name under a parent
 * folder through the info relay.
 */
public class FindPropfindHelper extends BaseHelper {
	public static final int STATUS_NOT_FOUND = 218;

	private String parent;
	private String find;
	private String type;

	public FindPropfindHelper(String parent, String find, String type) {
		this.parent = parent;
		this.find = find;
		this.type = type;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		FindPropfindRequest request = new FindPropfindRequest(apicfg.getToken(), apicfg.userid, parent, find, type);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://proxy.vendor.example/api/", apicfg.isPrivate);
		return ir.findPropfind(request);
	}

	/**
	 * Not found is an answer: FindPropfindModel reads it.
	 */
	@Override
	protected boolean isAnswer(int status) {
		return status == 0 || status == STATUS_NOT_FOUND;
	}
}
