/*
 * Builds download and preview URLs for one file from an ApiConfig's web relay host and token; the
 * original-file URL also adds the session id from ApiCookies.sid. Each getter returns an empty
 * string when no ApiConfig was given.
 */
package net.obmevia.aws.api.entity;

import net.obmevia.aws.api.ApiConfig;

public class ImageBean {

	/**
	 * -999 is only the initial value; the constructor always overwrites it.
	 */
	private long fileId = -999;
	private ApiConfig apicfg;
	private String RP = "/webrelay/getresizedphoto/";

	public ImageBean(ApiConfig apicfg, long fileId) {
		this.apicfg = apicfg;
		this.fileId = fileId;
	}

	public String getOriginalUrl() {
		String url = "";
		if (this.apicfg != null) {
			url = "https://" + apicfg.getWebRelay() + "/webrelay/directdownload/" + this.apicfg.getToken() + "/?dis=" + ApiCookies.sid + "&fi="
					+ this.fileId;
		}
		return url;
	}

	/**
	 * The three preview getters differ only in the st value: 0 for large, 1 for middle and 2 for
	 * thumbnail. For example, relay r, token t and file 42 give a path ending in
	 * /api/r/webrelay/getresizedphoto/t/pfd=42,st=0,preview=1.jpg on a fixed proxy host.
	 */
	public String getLargeUrl() {
		String url = "";
		if (this.apicfg != null) {
			url = "https://" + "approxy.asuswebstorage.com/api/" + this.apicfg.getWebRelay() + RP + this.apicfg.getToken() + "/" + "pfd=" + this.fileId
					+ "," + "st=0,preview=1.jpg";
		}
		return url;
	}

	public String getMiddleUrl() {
		String url = "";
		if (this.apicfg != null) {
			url = "https://" + "approxy.asuswebstorage.com/api/" + this.apicfg.getWebRelay() + RP + this.apicfg.getToken() + "/pfd=" + this.fileId
					+ ",st=1,preview=1.jpg";
		}
		return url;
	}

	public String getThumbnailUrl() {
		String url = "";
		if (this.apicfg != null) {
			url = "https://approxy.asuswebstorage.com/api/" + apicfg.getWebRelay() + RP + this.apicfg.getToken() + "/" + "pfd=" + this.fileId + ","
					+ "st=2,preview=1.jpg";
		}
		return url;
	}

}
