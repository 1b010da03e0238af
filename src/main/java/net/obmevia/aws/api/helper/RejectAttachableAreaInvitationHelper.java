/*
 * Rejects an invitation to an attachable area by sending the area id given at construction, along
 * with the user id and hashed password from ApiConfig, to the service portal.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RejectAttachableAreaInvitationRequest;

import org.xml.sax.SAXException;

public class RejectAttachableAreaInvitationHelper extends BaseHelper {
	/**
	 * This field is package-private rather than private, so other classes in this package can read
	 * or replace the id before doApi runs.
	 */
	String attachableAreaId;

	public RejectAttachableAreaInvitationHelper(String attachableAreaId) {
		this.attachableAreaId = attachableAreaId;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException
	{
		RejectAttachableAreaInvitationRequest request = new RejectAttachableAreaInvitationRequest(apicfg.userid, apicfg.hashedPwd, attachableAreaId);
		ServicePortalApi spl = new ServicePortalApi("portal01.vendor.example", "https://proxy.vendor.example/api/",  apicfg.isPrivate);
		return spl.rejectAttachableAreaInvitation(request);
	}

}
