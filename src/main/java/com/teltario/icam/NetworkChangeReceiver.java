/*
 * Reacts to network changes according to the saved transfer mode, which acts on Wi-Fi for option 1
 * or 2 and on mobile data only for option 2. On a usable network it schedules a one-shot timer
 * five seconds later. That timer either connects to the recorder and downloads emergency files, or
 * uploads to cloud storage, and otherwise releases the device. The static firstConnect flag keeps
 * at most one timer per branch pending. With no usable network, it marks the device disconnected,
 * cancels downloads and pauses uploads.
 */
package com.teltario.icam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.teltario.icam.DVRDevice.ConnStatus;
import com.teltario.icam.aws.ASUSWebstorage;
import com.teltario.icam.settings.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkChangeReceiver extends BroadcastReceiver {
	String TAG = "NetworkChangeReceiver";
	private String mPref = "NetworkChangeReceiver";
	/**
	 * Static, so it is shared across receiver instances. It stays false while a timer is pending,
	 * so broadcasts arriving in those five seconds schedule nothing.
	 */
	private static boolean firstConnect = true;
	BackgroundWork bgWork;
	@Override
	public void onReceive(final Context context, Intent intent) {

		final SharedPreferences settingPreferences = context
				.getApplicationContext().getSharedPreferences(
						"id_upload_option", Context.MODE_PRIVATE);
		int option = PreferenceUtils.getTransferNetworkMode(settingPreferences);
		
		final boolean isWifiOnly;
        if(option == 1)
        	isWifiOnly = true;
    	else
    		isWifiOnly = false;
        
        final boolean is3GAndWifi;
        if(option == 2)
        	is3GAndWifi = true;
    	else
    		is3GAndWifi = false;
        
		if (DVRDevice.checkWiFiIAvailable(context)
				&& (isWifiOnly || is3GAndWifi)) {
				if (firstConnect) {
					firstConnect = false;
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							// The timer cancels itself inside its task, so its thread ends after
							// this single run, and the flag is reset before the work starts.
							timer.cancel();
							firstConnect = true;
							BackgroundWork bgWork = new BackgroundWork(context);
							if (DVRDevice.checkDVRInetAvailable(context)) {								
								DVRDevice.isEqualBSSID(context);
								DVRDevice.setupDeviceInterface(context);								
								try {
									// Polls every 300 ms until the status leaves CONNECTING. An
									// interrupt ends the wait, and the status is then read as it
									// stands.
									while(DVRDevice.DEVICE_Conn == ConnStatus.CONNECTING)
									{
										Thread.sleep(300);
									};
								} catch (InterruptedException e) {

								}									
								if (DVRDevice.DEVICE_Conn == ConnStatus.CONNECTED) {
									bgWork.downloadEmergencyFile();
								}
							} else if (DVRDevice.checkAsusWebstorageConnection()&&isWifiOnly) {
								DVRDevice.setConnected(ConnStatus.NO_CONNECTED);
								bgWork.uploadAccountToCloud();								
								DVRDevice.release(TAG + "1");								
							} else {
								DVRDevice.setConnected(ConnStatus.NO_CONNECTED);
								DVRDevice.release(TAG + "2");								
							}
						}
					}, 5000);
				}
		} else if (DVRDevice.check3GAvailable(context) && is3GAndWifi) {			
			// Mobile data path: no recorder connection is tried here, only the cloud upload.
			if (firstConnect) {
				firstConnect = false;
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						timer.cancel();
						firstConnect = true;
						BackgroundWork bgWork = new BackgroundWork(context);
						if (DVRDevice.checkAsusWebstorageConnection()) {
							DVRDevice.setConnected(ConnStatus.NO_CONNECTED);
							bgWork.uploadAccountToCloud();
							DVRDevice.release(TAG + "3");
						} else {
							DVRDevice.setConnected(ConnStatus.NO_CONNECTED);							
							DVRDevice.release(TAG + "4");
						}
					}
				}, 5000);
			}
		} else {
			
			// Resets the flag so the next usable network can schedule at once. A timer already
			// pending still runs.
			firstConnect=true;
			DVRDevice.setConnected(ConnStatus.NO_CONNECTED);
			DVRDevice.release(TAG + "5");
			if(MainActivity.mDownloadService!=null)
				MainActivity.mDownloadService.cancelAllTasks();
			if(ASUSWebstorage.awsInterface!=null){	
				try {
					ASUSWebstorage.awsInterface.pauseUpload();
				} catch (RemoteException e) {

				}
			}
		}
	}
}
