/*
 * Converts an ApiConfig to and from one private SharedPreferences file and stores the quick-upload
 * folder id there under its own key.
 */
package com.teltario.icam.aws;

import android.content.Context;
import android.content.SharedPreferences;

import net.obmevia.aws.api.ApiConfig;

public class AWSPrefs 
{
	public static final String _KEY = "FalconAWSPrefs"; 
	public static final int _MODE = Context.MODE_PRIVATE;
	
	/**
	 * Clears every key in the file, including the quick folder id.
	 */
	public static void clearApiCfg(SharedPreferences mPrefs)
	{
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.clear();
		ed.commit();
	}
	
	/**
	 * Missing keys read as empty strings, except capacity and area id, which default to "0".
	 */
	public static ApiConfig pref2ApiCfg(SharedPreferences mPrefs)
	{
		ApiConfig rtn = new ApiConfig();
		rtn.MySyncFolderId = mPrefs.getString("MySyncFolderId", "");
		rtn.packageDisplay = mPrefs.getString("PackageDisplay", "");
		rtn.ServiceGateway = mPrefs.getString("ServiceGateway", "");
		rtn.userid = mPrefs.getString("Userid", "");
		rtn.setToken( mPrefs.getString("Token", ""));
		rtn.orgPwd = mPrefs.getString("OrgPwd", "");
		rtn.hashedPwd = mPrefs.getString("Password", "");
		rtn.setInfoRelay( mPrefs.getString("Inforelay", ""));
		rtn.mediaRelay = mPrefs.getString("Mediarelay", "");
		rtn.searchServer = mPrefs.getString("Searchserver", "");
		rtn.setWebRelay (mPrefs.getString("Webrelay", ""));
		rtn.capacity = mPrefs.getString("cpacity", "0");
		rtn.expireDate = mPrefs.getString("expireDate", "");
		rtn.areaid = mPrefs.getString("areaId", "0");
		return rtn;
	}
	
	/**
	 * Writes each key pref2ApiCfg reads except areaId; commit writes synchronously before
	 * returning.
	 */
	public static void apiCfg2Pref( ApiConfig apicfg, SharedPreferences mPrefs )
	{
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putString("MySyncFolderId", apicfg.MySyncFolderId);
		ed.putString("PackageDisplay", apicfg.packageDisplay);
		ed.putString("ServiceGateway", apicfg.ServiceGateway);
		ed.putString("Userid", apicfg.userid);
		ed.putString("OrgPwd", apicfg.orgPwd);
		ed.putString("Password", apicfg.hashedPwd);
		ed.putString("Token", apicfg.getToken());
		ed.putString("Inforelay", apicfg.getInfoRelay());
		ed.putString("Mediarelay", apicfg.mediaRelay);
		ed.putString("Searchserver", apicfg.searchServer);
		ed.putString("Webrelay", apicfg.getWebRelay());
		ed.putString("cpacity", apicfg.capacity);
		ed.putString("expireDate", apicfg.expireDate);
		ed.commit();
	}		
	
	public static void setQuickFolderId( long id, SharedPreferences mPrefs )
	{
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putLong("quickFolderId", id);
		ed.commit();
	}
	
	/**
	 * Returns -1 when no id was ever stored.
	 */
	public static Long getQuickFolderId( SharedPreferences mPrefs )
	{
		return mPrefs.getLong("quickFolderId", (long)-1);
	}
}
