/*
 * Response holder for a copy, keeping a script string plus lists of copied and failed file ids.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

public class FileCopyResponse extends ApiResponse {
	private String script;
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	private ArrayList<String> fileIds = new ArrayList<String>();
	private ArrayList<String> failIds = new ArrayList<String>();
	public ArrayList<String> getFileIds() {
		return fileIds;
	}
	/**
	 * Each call appends one id instead of replacing the list; setFailIds works the same way.
	 */
	public void setFileIds(String fileId) {
		this.fileIds.add(fileId);
	}
	public ArrayList<String> getFailIds() {
		return failIds;
	}
	public void setFailIds(String failId) {
		this.failIds.add(failId);
	}
	
}
