/*
 * Asks the service portal to invite a user into an attachable area. It pairs the area id and
 * invitee id given to the constructor with the caller's user id and hashed password from
 * ApiConfig.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InviteToAttachableAreaRequest;

import org.xml.sax.SAXException;

public class InviteToAttachableAreaHelper extends BaseHelper {
	String attachableAreaId;
	String inviteeUserId;
	public InviteToAttachableAreaHelper(String attachableAreaId,String inviteeUserId) {
		this.attachableAreaId = attachableAreaId;
		this.inviteeUserId = inviteeUserId;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		InviteToAttachableAreaRequest request = new InviteToAttachableAreaRequest(
				apicfg.userid, apicfg.hashedPwd,this.attachableAreaId,
				this.inviteeUserId);
		// A new portal client is built on each call with a fixed host and proxy URL, and only the
		// private flag comes from apicfg; the response is returned unchanged.
		return new ServicePortalApi("portal.example",
				"https://proxy.example/api/", apicfg.isPrivate).inviteToAttachableArea(request);
	}

}
