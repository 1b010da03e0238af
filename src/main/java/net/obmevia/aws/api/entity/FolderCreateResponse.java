/*
 * Reply adding a long id to status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class FolderCreateResponse extends ApiResponse {
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
