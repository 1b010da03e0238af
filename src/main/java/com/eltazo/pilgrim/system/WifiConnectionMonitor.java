/*
 * Tracks whether the device is on Wi-Fi and which SSID it uses, and tells a listener when either
 * changes. The constructor reads the state at once; start registers for network-state broadcasts
 * on the handler's thread and schedules one poll 10 seconds later, and whichever comes first shuts
 * the scheduler down. Both paths go through updateAndCallbackState, which posts to the handler, so
 * the stored state changes and the listener runs only on that thread. stop unregisters the
 * receiver and ends the scheduler.
 */
package com.eltazo.pilgrim.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.eltazo.pilgrim.util.LogMe;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WifiConnectionMonitor
{
	private static final String TAG = "VEDR.WifiConnectionMonitor";
	
	private volatile Handler mHandler;
	private Context mContext;
	
	private volatile OnWifiConnectionChangeListener mListener;
	private volatile boolean mWifiConnect = false;
	private volatile String mSSID = "";
	
	/**
	 * Milliseconds before the one-shot poll runs, so 10000 is ten seconds.
	 */
	private static final long DELAY_TO_INITIALIZE_STATE = 10000;
	
	private volatile ScheduledThreadPoolExecutor mScheduler;
	/**
	 * Lock that makes scheduler creation in start and teardown in terminateScheduler take turns.
	 */
	private final Object mSchedulerSynch = new Object();
	
    
    public static String getCurrentBSSID(Context context)
    {
    	// Starts empty, so the method returns "" when there is no connection info or no BSSID.
    	String bssid = "";
    	
    	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	if(wifiInfo != null) {
    		String r = wifiInfo.getBSSID();
    		if(r != null) {
    			bssid = r;
    		}
    	}
    	
    	return bssid;
    }
    
    public static String getCurrentSSID(Context context)
    {
    	String ssid = "";
    	
    	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	if(wifiInfo != null) {
    		String r = wifiInfo.getSSID();
    		if(r != null) {
    			ssid = r;
    		}
    	}
    	
    	//removed quote of ssid string
        ssid = ssid.replace("\"", "");//remove all quote " characters
    	
    	return ssid;
    }
	
	private BroadcastReceiver mWifiConnectReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		    
			if (intent.getAction().equals(
			        android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				
				// Uses isConnected, so a connecting network counts as disconnected here, unlike
				// the isConnectedOrConnecting check in the constructor and the poll.
				boolean isWifiConnect = info.isConnected();
				LogMe.i(TAG, "Wifi Connect: " + isWifiConnect);
				
				// Stays empty when disconnected, so a drop from "Home" changes both the state and
				// the SSID.
				String ssid = "";
				
				if(isWifiConnect) {
					ssid = getCurrentSSID(mContext);
					LogMe.i(TAG, "Connect to wifi: ssid = " + ssid);
				}
				
				updateAndCallbackState(isWifiConnect, ssid);
				
				// A real broadcast makes the delayed poll unnecessary, so it is cancelled.
				terminateScheduler();
			}
		}
	};
	
	public WifiConnectionMonitor(Context context, Handler handler) {
		
		mContext = context;
		mHandler = handler;
		
		mWifiConnect = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		mSSID = getCurrentSSID(mContext);
		
		LogMe.i(TAG, "Initial value - wifi connect: " + mWifiConnect + " SSID: " + mSSID);
	}
	
	public WifiConnectionMonitor(Context context)
	{
		// new Handler() binds to the calling thread's Looper, so this constructor must run on a
		// thread that has one.
		this(context, new Handler());
	}
	
	public interface OnWifiConnectionChangeListener {
		public void onConnectionChange(boolean isWifiConnect);
	}
	
	public void setOnWifiConnectionChangeListener(OnWifiConnectionChangeListener listener)
	{
		mListener = listener;
	}
	
	private void updateAndCallbackState(final boolean newState, final String ssid)
	{
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				
				Log.d(TAG, "current wifi state: " + mWifiConnect + " new state: " + newState + " SSID: " + ssid);
				
				// Skips unchanged reports; the SSID match ignores case, so true/"Home" followed by
				// true/"home" fires nothing, while true/"Home" followed by false/"" fires
				// onConnectionChange(false).
				if(mWifiConnect == newState && mSSID.equalsIgnoreCase(ssid)) {
					return;
				}
				
				mWifiConnect = newState;
				mSSID = ssid;
				
				if(mListener != null) {
					mListener.onConnectionChange(mWifiConnect);
				} 
			}
			
		});
		
	}
	
	/**
	 *  Start will enable the wifi monitor. It will register the receiver to system and run the scheduler to get initial wifi state.  
	 */
	public void start()
	{
		LogMe.i(TAG, "start to run");
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
		
		// Passing mHandler delivers onReceive on the handler's thread rather than the main thread.
		mContext.registerReceiver(mWifiConnectReceiver, intentFilter, null, mHandler);
		
		synchronized(mSchedulerSynch)
		{
			// Creates the scheduler only when none exists, so calling start again before
			// termination does not queue a second poll.
			if(mScheduler == null)
			{
				LogMe.i(TAG, "initialize scheduler");
				
				mScheduler = new ScheduledThreadPoolExecutor(1);
				
				LogMe.i(TAG, "initialize scheduler complete");
				
				mScheduler.schedule(mInitPollingNetworkState, DELAY_TO_INITIALIZE_STATE, TimeUnit.MILLISECONDS);
				
			}
		}
		
		
	}
	
	private void terminateScheduler()
	{
		synchronized(mSchedulerSynch)
		{
			LogMe.i(TAG, "terminate scheduler");
			
			if(mScheduler != null)
			{
				// shutdownNow interrupts the pending or running poll, then the wait gives it up to
				// ten seconds to finish.
				mScheduler.shutdownNow();
				
				try {
					mScheduler.awaitTermination(10000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					LogMe.i(TAG, e.toString());
				}
				
				// Clearing the field lets a later start build a new scheduler.
				mScheduler = null;
				
				LogMe.i(TAG, "finish scheduler termination");
			}
			
			LogMe.i(TAG, "terminate scheduler leave");
		}
	}
	
	private Runnable mInitPollingNetworkState = new Runnable() {

		@Override
		public void run() {
			
			// Catches the state in case no broadcast arrives after start, then ends the scheduler
			// the same way the receiver does.
			boolean isWifiConnect = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			String ssid = getCurrentSSID(mContext);
			
			updateAndCallbackState(isWifiConnect, ssid);
			
			terminateScheduler();
		}
		
	};
	
	/**
	 * Stop will disable the wifi monitor. It will unregister the receiver and also release the scheduler.
	 */
	public void stop()
	{
		mContext.unregisterReceiver(mWifiConnectReceiver);
		
		terminateScheduler();
		
	}
	
	public boolean isWifiConnect()
	{
		return mWifiConnect;
	}
	
	public String getSSID()
	{
		return mSSID;
	}
	
}
