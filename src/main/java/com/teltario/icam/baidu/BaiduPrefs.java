/*
 * Stores the Baidu access token under key "baidutoken" in a private shared-preferences file
 * reached through the global root context. clearApiCfg clears whichever preferences object it is
 * given.
 */
package com.teltario.icam.baidu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.teltario.icam.Globals;

public class BaiduPrefs {
	public static final String _KEY = "BaiduPrefs";
	public static final int _MODE = Context.MODE_PRIVATE;
	
	public static void clearApiCfg(SharedPreferences mPrefs){
		Editor ed = mPrefs.edit();
		ed.clear();
		ed.commit();
	}
	
	public static void setTokenValue(String _token){
		SharedPreferences mPrefs = Globals.g_RootContext.getSharedPreferences("FalconAWSPrefs", _MODE);

		Editor ed = mPrefs.edit();
		ed.putString("baidutoken", _token);
		// commit writes synchronously, so a getToken call right after this one sees the new value.
		ed.commit();
		return;
	}
	
	public static String getToken()	{
		SharedPreferences mPrefs = Globals.g_RootContext.getSharedPreferences("FalconAWSPrefs", _MODE);
		// Returns null when no token has been stored.
		return mPrefs.getString("baidutoken", null);
	}
}
