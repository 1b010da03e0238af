/*
 * Copies files through the info relay. The constructor keeps the file id list, the target parent,
 * a group flag, and provider and receiver user ids. doApi combines them with the config's user id
 * and token into a FileCopyRequest sent by InfoRelayApi.fileCopy.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FileCopyRequest;

import org.xml.sax.SAXException;

public class FileCopyHelper extends BaseInfoHelper {
	
	private ArrayList<String> fileIds;
	private String parent;
	private boolean isGroup;

	private String providerUserId;
	private String receiverUserId;
	
	
	public FileCopyHelper(ArrayList<String> fileIds, String parent, boolean isGroup, String providerUserId, String receiverUserId) {
		this.fileIds = fileIds;
		this.parent = parent;
		this.isGroup = isGroup;
		this.providerUserId = providerUserId;
		this.receiverUserId = receiverUserId;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		
		// The acting user and token come from apicfg, separate from providerUserId and
		// receiverUserId, which are sent as given.
		FileCopyRequest request = new FileCopyRequest(apicfg.userid, apicfg.getToken(), this.fileIds, this.parent, this.isGroup, this.providerUserId,this.receiverUserId);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.filecloud.example/api/",apicfg.isPrivate);
		return ir.fileCopy(request);
	}

}
