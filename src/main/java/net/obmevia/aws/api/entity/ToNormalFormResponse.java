/*
 * Reply carrying one sharecode string besides the status and log message from ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class ToNormalFormResponse extends ApiResponse {
	private String sharecode;

	public String getSharecode() {
		return sharecode;
	}

	public void setSharecode(String sharecode) {
		this.sharecode = sharecode;
	}
}
