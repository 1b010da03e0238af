/*
 * Moves one file to a new parent folder through the info relay. doApi packs the config's user id
 * and token with the stored file id, parent and group flag into a FileMoveRequest and returns the
 * relay's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FileMoveRequest;

import org.xml.sax.SAXException;

public class FileMoveHelper extends BaseInfoHelper {
	private String fileid;
	private String parent;
	private boolean isGroupAware;

	public FileMoveHelper(String fileid, String parent, boolean isGroupAware) {
		this.fileid = fileid;
		this.parent = parent;
		this.isGroupAware = isGroupAware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// Each call builds a fresh request and InfoRelayApi, so the helper keeps no connection
		// between calls.
		FileMoveRequest request = new FileMoveRequest(apicfg.userid, apicfg.getToken(), this.fileid, this.parent, this.isGroupAware);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.filecloud.example/api/", apicfg.isPrivate);
		return ir.fileMove(request);
	}
}
