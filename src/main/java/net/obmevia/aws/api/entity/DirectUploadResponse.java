/*
 * Reply adding a long fileid to status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class DirectUploadResponse extends ApiResponse {
	private long fileid;

	public long getFileid() {
		return fileid;
	}

	public void setFileid(long fileid) {
		this.fileid = fileid;
	}
}
