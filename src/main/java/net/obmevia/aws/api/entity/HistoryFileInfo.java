/*
 * Holds one version entry of a file's history: the version number, size, contributor, and a
 * creation time that is stored as text and parsed on each read.
 */
package net.obmevia.aws.api.entity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryFileInfo {
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * -1 marks a version that has not been set.
	 */
	private int version = -1;
	private String createdtime;
	private long size = 0;
	private String contributor = null;

	public HistoryFileInfo() {

	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Parses on every call; text that does not match the pattern prints a stack trace and yields
	 * null instead of throwing.
	 */
	public Date getCreatedtime() {
		Date date = null;

		try {
			date = dateFormat.parse(createdtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getContributor() {
		return contributor;
	}

	public void setContributor(String contributor) {
		this.contributor = contributor;
	}
}
