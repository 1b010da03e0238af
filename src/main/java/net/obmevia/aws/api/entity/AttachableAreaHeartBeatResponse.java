/*
 * Response holder that collects ShareToUser entries; each setShareToUser call appends one, and
 * getShareToUsers returns the live list.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

import net.obmevia.aws.api.entity.model.ShareToUser;

public class AttachableAreaHeartBeatResponse extends ApiResponse{
	ArrayList<ShareToUser> shareToUsers = new ArrayList<ShareToUser>();

	public ArrayList<ShareToUser> getShareToUsers() {
		return shareToUsers;
	}

	public void setShareToUser(ShareToUser shareToUser) {
		this.shareToUsers.add(shareToUser);
	}

}
