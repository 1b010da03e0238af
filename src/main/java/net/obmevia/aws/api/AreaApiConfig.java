/*
 * Holds shared constants for special folder ids and service endpoints, plus a static map of
 * ApiConfig objects. It also rebuilds an ApiConfig from the newline text that ApiConfig.toString
 * writes. getFromFile decrypts a file with SimpleAES and passes the text to getFromString.
 */
package net.obmevia.aws.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import net.obmevia.utility.SimpleAES;

public class AreaApiConfig {
	public static String PixWe_PARENT = "-24";
	public static String PixWe_Meta_PARENT = "-24";
	
	public static String Share_Collection_Parent = "-23";
	public static final long FAMILY_FOLDER = -15L;
	public static final long SAVED_SEARCH_REAL_FOLDER = -13L;
	public static final String SAVED_SEARCH_VIRTUAL_FOLDER = "system.searchcriteria.root";
	public static final String SERVICEPORTAL="portal01.cloudservice.example";
	public static String MEAR_PARENT = "-20";
	 
	
	public static Map<String, ApiConfig> apicfgmap = null;
	public static final String APPROXY = "https://proxy.cloudservice.example/api/";
	
	/**
	 * Null input yields null. Otherwise each line read overwrites one field of a default ApiConfig
	 * in toString's order, and a shorter text leaves the rest at their defaults. Reading stops
	 * after pixWeAlbum, so usedquota and clearpass keep their constructor values.
	 */
	public static ApiConfig getFromString(String ss) {
		ApiConfig apicfg = null;
		if (ss != null) {
			BufferedReader br = new BufferedReader(new StringReader(ss));
			apicfg = new ApiConfig();
			String s;
			try {
				s = br.readLine();
				if (s != null)
					apicfg.userid = s;
				s = br.readLine();
				if (s != null)
					apicfg.orgPwd = s;
				s = br.readLine();
				if (s != null)
					apicfg.setToken(s);
				s = br.readLine();
				if (s != null)
					apicfg.ServiceGateway = s;
				s = br.readLine();
				// Uses the setter so the "@@"-joined line is also split into the relay array.
				if (s != null)
					apicfg.setInfoRelay(s);
				s = br.readLine();
				if (s != null)
					apicfg.setWebRelay(s);
				s = br.readLine();
				if (s != null)
					apicfg.rssRelay = s;
				s = br.readLine();
				if (s != null)
					apicfg.contentRelay = s;
				s = br.readLine();
				if (s != null)
					apicfg.searchServer = s;
				s = br.readLine();
				if (s != null)
					apicfg.mediaRelay = s;
				s = br.readLine();
				if (s != null)
					apicfg.jobRelay = s;
				s = br.readLine();
				if (s != null)
					apicfg.packageDisplay = s;
				s = br.readLine();
				if (s != null)
					apicfg.capacity = s;
				s = br.readLine();
				if (s != null)
					apicfg.expireDate = s;
				s = br.readLine();
				if (s != null)
					apicfg.mEarMeta = s;
				s = br.readLine();
				if (s != null)
					apicfg.mySync = s;
				s = br.readLine();
				if (s != null)
					apicfg.pixWeAlbum = s;
			} catch (IOException e) {
				// A read failure is only printed; the partly filled object is still returned.
				e.printStackTrace();
			}
	
		}
		
		return apicfg;
	}
	
	
	
	public static ApiConfig getFromFile(File file) {
		// A null result from decodeFromFile passes through to a null return.
		String ss = SimpleAES.decodeFromFile(file);
		ApiConfig apicfg = getFromString(ss);
		return apicfg;
	}
	
}
