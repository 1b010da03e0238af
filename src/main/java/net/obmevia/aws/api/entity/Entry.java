/*
 * Serializable data holder for one node of a directory tree: its id, folder flag, name, access and
 * privilege strings, quota and usage, flags, members, binds and expiry. It has no logic beyond
 * getters and setters, so any rules about these values live in the code that fills and reads it.
 */
package net.obmevia.aws.api.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模拟目录树中的一个节点
 * 
 */
public class Entry implements Serializable{

	/**
	 * Fixed so that serialized Entry objects stay readable while the class shape remains
	 * compatible; changing it makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 5680439021372102906L;

	private String entryid;

	/**
	 * 表示当前的entry是否是一个文件夹
	 */
	private int isfolder;

	/**
	 * 目录树名
	 */
	private String rawentryname;

	/**
	 * 表示当前的Entry是否处于密码访问状态。
	 */
	private boolean isPasswordAccess;

	private String privilege;

	/**
	 * Starts null, as does alias, so an entry that was never given one reports null rather than an
	 * empty string.
	 */
	private String nonmemberprivilege = null;

	private String userid;

	/**
	 * 记录此Entry最大可以容纳的容量
	 */
	private long quota;

	/**
	 * 记录此Entry当前已经占有的容量
	 */
	private long used;

	/**
	 * Entry首次创建的时间
	 */
	private String time;

	/**
	 * Entry是否被标识
	 */
	private boolean isMark;

	/**
	 * 文件夹是否是bulletin
	 */
	private boolean isBulletin = false;

	private String alias = null;

	/**
	 * 如果被标识是一个私有区组，那么就会保存那些成员
	 */
	private List<String> surrogateList = new ArrayList<String>();

	private boolean isSection;

	/**
	 * 此目录对档案大小的限制
	 */
	private long filesizelimit = -1l;

	/**
	 * Starts as an empty ArrayList; because Entry is Serializable, serializing an entry that holds
	 * binds needs the Bind objects to be serializable too.
	 */
	private List<Bind> bindList = new ArrayList<Bind>();

	/**
	 * 记录项目到期时间
	 */
	private String projectexpiredtime;

	private String rootFolderId;

	/**
	 * Returns the list itself, not a copy, so callers that add to it change this entry; it starts
	 * empty rather than null.
	 */
	public List<String> getSurrogateList() {
		return surrogateList;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isSection() {
		return isSection;
	}

	public void setSection(boolean isSection) {
		this.isSection = isSection;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public long getQuota() {
		return quota;
	}

	public void setQuota(long quota) {
		this.quota = quota;
	}

	public long getUsed() {
		return used;
	}

	public void setUsed(long used) {
		this.used = used;
	}

	/**
	 * Replaces the list reference outright; passing null makes getSurrogateList return null from
	 * then on.
	 */
	public void setSurrogateList(List<String> surrogateList) {
		this.surrogateList = surrogateList;
	}

	/**
	 * Returns -1 until a limit has been set, since that is the field's starting value.
	 */
	public long getFilesizelimit() {
		return filesizelimit;
	}

	public void setFilesizelimit(long filesizelimit) {
		this.filesizelimit = filesizelimit;
	}

	public List<Bind> getBindList() {
		return bindList;
	}

	/**
	 * Like setSurrogateList, this swaps the reference, so a null argument leaves getBindList
	 * returning null.
	 */
	public void setBindList(List<Bind> bindList) {
		this.bindList = bindList;
	}

	public String getProjectexpiredtime() {
		return projectexpiredtime;
	}

	public void setProjectexpiredtime(String projectexpiredtime) {
		this.projectexpiredtime = projectexpiredtime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getEntryid() {
		return entryid;
	}

	public void setEntryid(String entryid) {
		this.entryid = entryid;
	}

	public int getIsfolder() {
		return isfolder;
	}

	public void setIsfolder(int isfolder) {
		this.isfolder = isfolder;
	}

	public String getRawentryname() {
		return rawentryname;
	}

	public void setRawentryname(String rawentryname) {
		this.rawentryname = rawentryname;
	}

	public boolean isPasswordAccess() {
		return isPasswordAccess;
	}

	public void setPasswordAccess(boolean isPasswordAccess) {
		this.isPasswordAccess = isPasswordAccess;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getNonmemberprivilege() {
		return nonmemberprivilege;
	}

	public void setNonmemberprivilege(String nonmemberprivilege) {
		this.nonmemberprivilege = nonmemberprivilege;
	}

	public boolean isMark() {
		return isMark;
	}

	/**
	 * The parameter markid is a boolean flag, stored as isMark.
	 */
	public void setMark(boolean markid) {
		this.isMark = markid;
	}

	public boolean isBulletin() {
		return isBulletin;
	}

	public void setBulletin(boolean isBulletin) {
		this.isBulletin = isBulletin;
	}

	public String getRootFolderId() {
		return rootFolderId;
	}

	public void setRootFolderId(String rootFolderId) {
		this.rootFolderId = rootFolderId;
	}

}
