/*
 * Lists a folder's contents through the relay's encrypted-browse call. doApi builds a plain
 * FolderBrowseRequest from the config's user id and token plus the parent and sort settings, then
 * hands it to InfoRelayApi.encryptedFolderBrowse.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderBrowseRequest;

import org.xml.sax.SAXException;

public class EncryptedFolderBrowseHelper extends BaseInfoHelper {
	private int sort = 1;
	private int sortByDesc = 0;
	
	private String parent ;
	private String encryptedPwd ;
	

	public EncryptedFolderBrowseHelper(String parent, String encryptedPwd, int sort,
			int sortByDesc) {
		this.parent = parent;
		this.encryptedPwd = encryptedPwd;
		this.sort = sort;
		this.sortByDesc = sortByDesc;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		FolderBrowseRequest request = new FolderBrowseRequest(apicfg.userid, apicfg.getToken(), parent, sort, sortByDesc);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.filecloud.example/api/",apicfg.isPrivate);
		// The password is not part of the request object; it travels as a separate argument to the
		// relay call.
		return ir.encryptedFolderBrowse(request, encryptedPwd);
	}
	
}
