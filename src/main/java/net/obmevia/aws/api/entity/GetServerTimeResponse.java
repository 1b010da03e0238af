/*
 * Reply adding a time string to status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class GetServerTimeResponse extends ApiResponse {
	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
