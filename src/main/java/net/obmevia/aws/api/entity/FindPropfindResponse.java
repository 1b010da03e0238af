/*
 * Reply adding a string id to status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class FindPropfindResponse extends ApiResponse {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
