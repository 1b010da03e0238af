/*
 * Holds one account's session settings: credentials, token, server relays, special folder ids and
 * feature flags, most of them public fields that callers set directly. Info and web relays arrive
 * as strings joined by "@@" and are split into arrays, walked with an index that the next methods
 * advance and wrap. toString writes nineteen selected fields one per line, and setToFile encrypts
 * that text through SimpleAES. AreaApiConfig.getFromString reads the lines back in the same order,
 * so the two must change together.
 */
package net.obmevia.aws.api;

import java.io.File;

import net.obmevia.utility.SimpleAES;

/**
 * Api Configuration, 
 * for obmevia.NET-based functions.
 *
 */
public class ApiConfig {
	public static final String SYNCFOLDERNAME = "MySyncFolder";
	public static final String SYNCROOTID = "-5";  //root folder id
	public String commercialid;
	public boolean isPrivate;
	public boolean isBusiness;
	public boolean isTeam;			//IS A TEAM ACCOUNT
	public String areaid;
	public String areaName;
	public String domain;
	public String brand;
	public String navigat;
	/**
	 * Slot in infoRelays that getInfoRelay returns; setInfoIndex can put it out of range, and
	 * getInfoRelay then resets it to 0.
	 */
	private int infoIndex;
	private int webIndex;
	public String userid;
	public String orgPwd;
	public String hashedPwd;
	private String token;
	public String accessCode;
	public String ServiceGateway;
	/**
	 * Assigned only in setInfoRelay, so getInfoRelay, nextInfoRelay and getInfoRelaysSize require
	 * that call first.
	 */
	private String[] infoRelays;
	private String[] webRelays;
	/**
	 * The unsplit form, kept so toString can write all info relays back as one line.
	 */
	private String infoRelay;
	private String webRelay;
	public String rssRelay;
	public String contentRelay;
	public String searchServer;
	public String deviceId;
	public String mediaRelay;
	public String jobRelay;
	public String chameleonDB;
	public String packageDisplay;
	public String capacity;
	public String expireDate;
	public long memofolder = -9999;
	
	public String usedquota;   // total used quota
	public String mEarMeta; // mear folder
	public String mySync;   // sync folder
	public String pixWeAlbum; // pixWe folder
	public long albums_meta_folder_id = -999;
	
	public String MySyncFolderId;
	public long pixwe_folder_id = -999;
	public String shareCollectionId;
	/**
	 * Each value toString writes must itself be free of newlines, or every later value shifts by a
	 * line when read back.
	 */
	private final String SEPARATOR = "\n";
	
	public int enableCreatePublicShare;
	public int shareGroup;
	public int isAdministrator;
	public int isFullTxtSearch;
	public int privacyThreshold;
	public int enablePrivacyRiskAlarm;
	
	public int blockPrivacyRiskDownload;
	public long diskFreeSpace;
	public long homecloudusedspacemb;
	
	public String clearpass;
	
	public String startOnUrl;
	
	public String spsUrl;
	
	public int offlinePreview;
	public int collaborationOffline;
	
	public int filesizeLimit;
	
	public long meta_folder_id;
	
	public long lib_folder_id;
	
	public int mearBlockFreeAccFirstGate;
	public int mearBlockFreeAccAfterFGate;
	
	public long mear_folder_id;
	public String omniSearch;
	public int enableOmniApp = 0;
	public String enableSps = "0";
	
	public int enableDownloadAndOpen;
	/**
	 * Every field that toString writes starts non-null here, so a fresh instance serializes to
	 * empty or "0" lines rather than "null".
	 */
	public ApiConfig() {
		mEarMeta = "";
		mySync   = "";
		pixWeAlbum = "";
		infoIndex = 0;
		webIndex = 0;
		deviceId = "";
		areaid = "0";
		areaName = "";
		shareCollectionId = "";
		albums_meta_folder_id = -999;
		pixwe_folder_id = -999;
		domain = "";
		brand = "";
		navigat = "";
		accessCode = "";
		ServiceGateway = "";
		MySyncFolderId = "";
		packageDisplay = "";
		infoRelay = "";
		webRelay = "";
		searchServer = "";
		mediaRelay = "";
		jobRelay = "";
		rssRelay = "";
		contentRelay = "";
		chameleonDB = "";
		userid = "";
		orgPwd = "";
		hashedPwd = "";
		token = "";
		memofolder = -9999;
		capacity = "0";
		usedquota = "";
		expireDate = "";
		startOnUrl = "apps.cloudservice.example";
		spsUrl = "203.0.113.10:8080";
		omniSearch = null;
		enableDownloadAndOpen = 1;
		enableOmniApp = 0;
		enableSps = "0";
		enableCreatePublicShare = 1;
		shareGroup = 0;
		isAdministrator = -1;
		isFullTxtSearch = 0;
		privacyThreshold = 30;
		enablePrivacyRiskAlarm = 0;
		blockPrivacyRiskDownload = 0;
		diskFreeSpace = 0;
		homecloudusedspacemb = 0;
		offlinePreview = 0;
		collaborationOffline = 0;
		filesizeLimit = -999;
		meta_folder_id = -999;
		lib_folder_id = -999;
		mearBlockFreeAccFirstGate = 0;
		mearBlockFreeAccAfterFGate = 0;
		mear_folder_id = -999;
		clearpass = "";
	}
	
	
	//SAVE
	public boolean setToFile(File file) {
		// Saving needs a non-empty raw token; otherwise false is returned and the file is not
		// touched. A whitespace-only token passes here even though getToken reports it as null.
		if (token != null && token.length() > 0) {
			String ss = toString();
			return SimpleAES.encodeToFile(ss.getBytes(), file);			
		}
		else
			return false;
	}
	
	/**
	 * Writes nineteen values with a separator between each and none after the last. For a fresh
	 * instance every line is empty except the thirteenth, capacity, which is "0".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(userid);sb.append(SEPARATOR);
		sb.append(orgPwd);sb.append(SEPARATOR);
		sb.append(token);sb.append(SEPARATOR);
		sb.append(ServiceGateway);sb.append(SEPARATOR);
		sb.append(infoRelay);sb.append(SEPARATOR);
		sb.append(webRelay);sb.append(SEPARATOR);
		sb.append(rssRelay);sb.append(SEPARATOR);
		sb.append(contentRelay);sb.append(SEPARATOR);
		sb.append(searchServer);sb.append(SEPARATOR);
		sb.append(mediaRelay);sb.append(SEPARATOR);
		sb.append(jobRelay);sb.append(SEPARATOR);
		sb.append(packageDisplay);sb.append(SEPARATOR);
		sb.append(capacity);sb.append(SEPARATOR);
		sb.append(expireDate);sb.append(SEPARATOR);
		sb.append(mEarMeta);sb.append(SEPARATOR);
		sb.append(mySync);sb.append(SEPARATOR);
		sb.append(pixWeAlbum);sb.append(SEPARATOR);
		sb.append(usedquota);sb.append(SEPARATOR);
		sb.append(clearpass);
		return sb.toString();
	}
	

	
	public String getInfoRelay() {
		String rs = null;
		// An index past the end, for example 5 with three relays, is reset to 0, and the first
		// relay is returned instead of an exception being thrown.
		if (infoIndex >= (infoRelays.length)) {
			infoIndex = 0;
			rs = infoRelays[0];
		} else {
			rs = infoRelays[infoIndex];
		}
		
		return rs;
	}
	
	public void setInfoRelay(String infoRelay) {
		// For "a@@b@@c" the array becomes {a, b, c}; the current index is left as it was.
		this.infoRelays = getApiSvrs(infoRelay);
		this.infoRelay = infoRelay;
	}

	public void nextInfoRelay() {
		// With three relays the index runs 0, 1, 2 and then wraps back to 0.
		infoIndex++;
		if (infoIndex >= infoRelays.length)
			infoIndex = 0;
	}
	
	public int getInfoRelaysSize() {
		return infoRelays.length;
	}
	
	public String getWebRelay() {
		String rs = null;
		if (webIndex >= webRelays.length) {
			webIndex = 0;
			rs = webRelays[0];
		} else {
			rs = webRelays[webIndex];
		}
		
		return rs;
	}
	
	public void setWebRelay(String webRelay) {
		this.webRelays = getApiSvrs(webRelay);
		this.webRelay = webRelay;
	}

	public void nextWebRelay() {
		webIndex++;
		if (webIndex >= webRelays.length)
			webIndex = 0;
	}
	
	public int getWebRelaysSize() {
		return webRelays.length;
	}
	
	
	private String[] getApiSvrs(String svrs) {
		// String.split takes a regex and drops trailing empty pieces, so "a@@b@@" gives {a, b},
		// while an empty string gives one empty element; a null argument throws.
		String sa[] = svrs.split("@@");
		return sa;
	}
	
	public String getAllInfoRelay() {
		return infoRelay;
	}
	
	public String getAllWebRelay() {
		return webRelay;
	}

	public int getInfoIndex() {
		return infoIndex;
	}

	public void setInfoIndex(int infoIndex) {
		this.infoIndex = infoIndex;
	}

	public int getWebIndex() {
		return webIndex;
	}

	public void setWebIndex(int webIndex) {
		this.webIndex = webIndex;
	}
	
	
	public long getDiskFreeSpace() {
		return diskFreeSpace;
	}

	public void setDiskFreeSpace(long diskFreeSpace) {
		this.diskFreeSpace = diskFreeSpace;
	}
	
	/**
	 * Treats a null or whitespace-only userid as logged out.
	 */
	public boolean isUserLogout() {
		boolean bLogout = false;
		if (userid == null || userid.trim().length() == 0)
			bLogout = true;
		return bLogout;
	}


	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		// Blank tokens are normalized to null, so callers only need a null test.
		return token == null || token.trim().length() == 0 ? null : token;
	}
	

}
