/*
 * Sets a mark on a file or folder by sending its id, the folder flag and the mark value, with the
 * config's token, to the info relay server.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SetMarkRequest;

import org.xml.sax.SAXException;

public class SetMarkHelper extends BaseInfoHelper {
	private boolean isFolder = false;
	private String fid;
	/**
	 * Holds the constructor's mark argument, which the request takes last, after the token, id and
	 * folder flag.
	 */
	private String star;

	public SetMarkHelper(String fid, boolean isFolder, String mark) {
		this.fid = fid;
		this.isFolder = isFolder;
		this.star = mark;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		SetMarkRequest request = new SetMarkRequest(apicfg.getToken(), fid, isFolder, star);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://proxy.vendor.example/api/", apicfg.isPrivate);
		return ir.setMark(request);
	}

}
