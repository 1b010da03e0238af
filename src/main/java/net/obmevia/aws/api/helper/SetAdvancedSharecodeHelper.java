/*
 * Sets advanced share code options for one file or folder, such as password, validity duration,
 * folder quota and the user ids the entry is shared for. These are sent with the config's token
 * and user id to the info relay server, and all values come from the constructor unchanged.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SetAdvancedShareCodeRequest;

import org.xml.sax.SAXException;

public class SetAdvancedSharecodeHelper extends BaseInfoHelper {
	protected boolean isFolder;
	protected String entryId;
	protected boolean clearShare;
	protected String password;
	protected String validityDuration;
	protected boolean isGroupWare;
	/**
	 * The field holds the caller's list reference, so edits the caller makes to that list before
	 * doApi runs reach the request.
	 */
	protected ArrayList<String> shareForUserId;
	protected long folderQuota;
	protected boolean clearPassword;
	protected boolean clearValidityDuration;

	public SetAdvancedSharecodeHelper(
		boolean isFolder,
		String entryId,
		boolean clearShare,
		boolean clearPassword,
		boolean clearValidityDuration,
		String password,
		String validityDuration,
		boolean isGroupWare,
		ArrayList<String> shareForUserId,
		long folderQuota)
	{
		this.isFolder = isFolder;
		this.entryId = entryId;
		this.clearShare = clearShare;
		this.password = password;
		this.validityDuration = validityDuration;
		this.isGroupWare = isGroupWare;
		this.shareForUserId = shareForUserId;
		this.folderQuota = folderQuota;
		this.clearPassword = clearPassword;
		this.clearValidityDuration = clearValidityDuration;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException, SAXException
	{
		// Each clear flag and the value it relates to, such as clearPassword and password, are
		// both sent; the helper does not drop one in favour of the other.
		SetAdvancedShareCodeRequest request = new SetAdvancedShareCodeRequest(
			apicfg.getToken(), 
			apicfg.userid,
			isFolder,
			entryId,
			clearShare,
			clearPassword,
			clearValidityDuration,
			password,
			validityDuration,
			isGroupWare, 
			shareForUserId, 
			folderQuota
		);

		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://proxy.vendor.example/api/", apicfg.isPrivate);
		return ir.setAdvancedSharecode(request);
	}
}
