package com.eltazo.pilgrim.util;

import android.util.Log;

/**
 * The app's logger: info and error lines under a tag.
 */
public class LogMe {
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
