/*
 * Looks up metadata for one file or folder through the info-relay service. The request carries
 * only the token, the folder flag and the entry id, with no user id.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetEntryInfoRequest;

import org.xml.sax.SAXException;

public class GetEntryInfoHelper extends BaseInfoHelper {
	private boolean isFolder;
	private long entryId;
	
	
	public GetEntryInfoHelper(boolean isFolder, long entryId) {
		super();
		this.isFolder = isFolder;
		this.entryId = entryId;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The numeric id is sent as its decimal string, so an entryId of 1024 becomes "1024".
		GetEntryInfoRequest request = new GetEntryInfoRequest(apicfg.getToken(), isFolder, String.valueOf(entryId));
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.getEntryInfo(request);
	}

}
