/*
 * Holds one user id, filled per sharetouser element by AttachableAreaHeartBeat.
 */
package net.obmevia.aws.api.entity.model;

public class ShareToUser {
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
