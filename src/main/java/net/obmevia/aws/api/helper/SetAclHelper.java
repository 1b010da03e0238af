/*
 * Updates sharing and access settings for one file or folder on the info relay server, sending the
 * token and user id from ApiConfig together with every value given at construction. The helper
 * applies no checks or defaults of its own; each constructor argument is passed through as given.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SetAclRequest;

import org.xml.sax.SAXException;

public class SetAclHelper extends BaseInfoHelper {
	protected boolean isFolder;
	protected String entryId;
	protected boolean clearShare;
	protected String password;
	protected String validityDuration;
	protected boolean isGroupWare;
	protected long folderQuota;
	protected boolean clearPassword;
	protected boolean clearValidityDuration;
	/**
	 * The field holds the caller's own list reference, so changes the caller makes to that list
	 * before doApi runs are seen when the request is built.
	 */
	protected ArrayList<Acl> acls;
	protected int nonMemberPrivilege;
	protected int releaseQuotaLimit;
    protected String clientset;

	public SetAclHelper(boolean isFolder, String entryId, boolean clearShare, boolean clearPassword,
			boolean clearValidityDuration, String password, String validityDuration, boolean isGroupWare,
			ArrayList<Acl> acls, int nonMemberPrivilege, long folderQuota, int releaseQuotaLimit, String clientset) {
		this.isFolder = isFolder;
		this.entryId = entryId;
		this.clearShare = clearShare;
		this.password = password;
		this.validityDuration = validityDuration;
		this.isGroupWare = isGroupWare;
		this.folderQuota = folderQuota;
		this.clearPassword = clearPassword;
		this.clearValidityDuration = clearValidityDuration;
		this.acls = acls;
		this.nonMemberPrivilege = nonMemberPrivilege;
		this.releaseQuotaLimit = releaseQuotaLimit;
        this.clientset = clientset;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException, SAXException
	{
		// After the token and user id, the arguments follow the constructor's parameter order,
		// which differs from the order in which the fields are declared.
		SetAclRequest request = new SetAclRequest(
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
			acls, 
			nonMemberPrivilege,
			folderQuota,
			releaseQuotaLimit,
            clientset
		);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://proxy.vendor.example/api/", apicfg.isPrivate);
		return ir.setAcl(request);
	}
}
