/*
 * Moves folders to a new parent through the info-relay service: the constructor keeps the move
 * arguments, and doApi pairs them with the token and user id of whichever ApiConfig it is given.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderMoveRequest;

import org.xml.sax.SAXException;

public class FolderMoveHelper extends BaseInfoHelper {
	private String folderIds;
	private String parentId;
	private boolean isGroupAware;
	
	public FolderMoveHelper(String folderIds, String parentId, boolean isGroupAware) {
		this.folderIds = folderIds;
		this.parentId = parentId;
		this.isGroupAware = isGroupAware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// Token comes before user id in this request, the reverse of several sibling requests, so
		// keep this order when editing.
		FolderMoveRequest request = new FolderMoveRequest(apicfg.getToken(), apicfg.userid, folderIds, parentId, isGroupAware);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.folderMove(request);
	}

}
