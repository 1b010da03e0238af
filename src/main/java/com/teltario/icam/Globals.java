/*
 * Keeps one static Context, replaced on each setCurrentContext call.
 */
package com.teltario.icam;

import android.content.Context;

public class Globals {
	public static Context g_RootContext = null;
	
	static public void setCurrentContext (Context c){
		g_RootContext = c;
	}
}
