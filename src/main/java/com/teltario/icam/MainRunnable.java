/*
 * Holds a Context and its own request queue, but run is empty, so a thread started on it ends at
 * once.
 */
package com.teltario.icam;

import android.content.Context;

import java.util.LinkedList;
import java.util.Queue;

public class MainRunnable implements Runnable {
	public Queue<FetchFileObject> fileQueue = new LinkedList();
	private Context mContext;
	public MainRunnable(Context context)
	{
		mContext = context;
	}	
	
	@Override
	public void run() 
    {

	}
	
}
