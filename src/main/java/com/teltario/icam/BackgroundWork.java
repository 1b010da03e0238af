/*
 * Runs background jobs around the camera and cloud storage for one Context, which the constructor
 * also publishes through Globals. downloadEmergencyFile asks the application to fetch the camera's
 * file list, but only while DVRDevice reports CONNECTED. uploadAccountToCloud gathers local EMRG
 * files and, once a BindAWSServiceTask calls its listener back, hands them to ASUSWebstorage for
 * the quick-upload folder. That upload needs checkWebStorageIsLogging to pass first, because the
 * check also loads the folder id the upload targets. Location fixes from MyLocationListener land
 * in the shared longitude and latitude fields until a ResetTask unregisters the listener.
 */
package com.teltario.icam;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.util.Log;

import com.teltario.icam.aws.ASUSWebstorage;
import com.teltario.icam.aws.AWSPrefs;
import com.teltario.icam.aws.BindAWSServiceTask;
import com.teltario.icam.database.ContactsInfo;
import com.teltario.icam.database.SelectedContactsDataSource;
import com.teltario.icam.settings.PreferenceUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.obmevia.aws.api.ApiConfig;

public class BackgroundWork{

	private String TAG = "BackgroundWork";

    /**
     * Both stay -1 until MyLocationListener receives a fix, then hold the latest longitude and
     * latitude.
     */
    private double mLongitude = -1;
    private double mLatitude = -1;

    Context ctx;
	/**
	 * Besides keeping the Context for later calls, replaces the process-wide Context held in
	 * Globals, so the last BackgroundWork built wins.
	 */
	public BackgroundWork (Context c){
		ctx = c;
		Globals.setCurrentContext(c);
	}
	
	public void downloadEmergencyFile(){
		Log.v(TAG, "downloadEmergencyFile");
		
		// Runs only in the CONNECTED state; CONNECTING, SESSION_HOLD and the other states skip the
		// fetch entirely.
		if (DVRDevice.isConnected()){
			DVRDevice.getDeviceInterface();
			DVRDevice.deviceInitialize();

			// The fetch goes through the application object, which is cast to ICamApp; a null ctx
			// just skips it.
			if (ctx != null) {
				((ICamApp)ctx.getApplicationContext()).doFetchFileListTask();
			}

			DVRDevice.deviceUninitialize();
		}
	}

    /**
     * Reads the upload option from the id_upload_option preference file; uploadAccountToCloud
     * treats 1 as the value that enables automatic upload.
     */
    private int getUploadOption(){
        int id = 0;
        // Open the shared preferences
        SharedPreferences otherPreferences = ctx.getApplicationContext().getSharedPreferences("id_upload_option", Context.MODE_PRIVATE);
        id = PreferenceUtils.getUploadOption(otherPreferences);
        return id;
    }
	
	public void uploadAccountToCloud(){
		if (getUploadOption() == 1){
			// Must run before the upload, because it also loads
			// ASUSWebstorage._quick_upload_folder_id, which the listener below passes as the
			// target folder.
			if (checkWebStorageIsLogging()){
				//upload emergency file by the way of service to cloud
				File[] localFiles = getEmergencyFileExist();
				// Null means the app folder is not a directory; an existing folder with no matches
				// gives an empty array and still binds the service with an empty list.
				if (localFiles != null){
					
					// Copied into a final list so the anonymous listener can capture it.
					final List<File> fileList = new ArrayList<File>();

					for (File f : localFiles){
						fileList.add(f);
					}

					// The upload waits for this callback, so it runs only after the binding task
					// reports completion.
					IStartServiceCompleted listener = new IStartServiceCompleted(){

						@Override
						public void onFinish() {
							ASUSWebstorage.uploadFiles(ctx, fileList, ASUSWebstorage._quick_upload_folder_id);
						}
						
					};
					
					// executeOnExecutor exists only from API 11; there the task goes to the shared
					// thread pool instead of the default executor.
					if (Build.VERSION.SDK_INT>=11){
						new BindAWSServiceTask(ctx, false, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					}else{
						new BindAWSServiceTask(ctx, false, listener).execute(new Void[0]);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the entries of filesDir/app_folder_name whose names start with EMRG and do not end
	 * in .tmp, e.g. EMRG0001.MOV is kept and EMRG0001.MOV.tmp dropped; returns null when that
	 * folder is not a directory.
	 */
	private File[] getEmergencyFileExist(){
		String folderName = ctx.getResources().getString(R.string.app_folder_name);
		
		String path = Environment.getExternalStorageDirectory()+File.separator+folderName+File.separator
				+"DownloadFiles";
		
		File f = new File(ctx.getFilesDir(), folderName);

		File[] lis = null;
		if(f.isDirectory()){
			lis = f.listFiles(new FilenameFilter() {
		        public boolean accept(File dir, String name) {
		        	if (name.startsWith("EMRG") && !(name.endsWith(".tmp"))){
		        		return true;
		        	}
		            return false;
		        }
		    });
		}
		return lis;
	}

	/**
	 * Writes ASUSWebstorage statics: it always overwrites the quick-upload folder id from
	 * FalconAWSPrefs and, on success, sets _success_login. Returns true only when the API config
	 * has a non-empty userid and the folder id is not -1; it never sets _success_login back to
	 * false.
	 */
	public boolean checkWebStorageIsLogging(){
		// get global asus webstorage login data
		SharedPreferences mPrefs = ctx.getApplicationContext().getSharedPreferences("FalconAWSPrefs", Context.MODE_PRIVATE);
		ASUSWebstorage._quick_upload_folder_id = AWSPrefs.getQuickFolderId(mPrefs);
		
		ApiConfig apicfg = ASUSWebstorage.getApiCfg(true);
		
		if (!("".equals(apicfg.userid)) && !(ASUSWebstorage._quick_upload_folder_id == -1)){
			ASUSWebstorage._success_login = true;
			return true;
		}
		return false;
	}


	public interface IStartServiceCompleted {
		void onFinish();
	}

	/**
	 * Registers for GPS updates at most every 5000 ms and 10 m, and schedules a ResetTask
	 * 30*60*1000 = 1,800,000 ms (30 minutes) later to remove them, so updates stop on their own.
	 */
	private void requestLocation(){
		// Acquire a reference to the system Location Manager
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		// Define a listener that responds to location updates
		LocationListener locationListener = new MyLocationListener();

		// Register the listener with the Location Manager to receive location updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener);

		//prevent requestLocation from working all the time
		Timer cancelTimer = new Timer();
		cancelTimer.schedule(new ResetTask(locationManager, locationListener), 30*60*1000);
	}

	private void sendEmergencySMS(){

		int id = PreferenceUtils.getSMSMessageOption(ctx.getApplicationContext().getSharedPreferences(
				"id_sms_message", Context.MODE_PRIVATE));

		SelectedContactsDataSource mSelectedContactsDataSource = new SelectedContactsDataSource(ctx);
		mSelectedContactsDataSource.open();
		HashMap<String, ContactsInfo> map = mSelectedContactsDataSource.getAllContactsInfo();
		Collection<ContactsInfo> contactsInfos = map.values();

		SmsManager.getDefault();
		contactsInfos.iterator();
		if (id == 0){
			ctx.getString(R.string.emergency);
		}else if (id == 1){
			ctx.getString(R.string.please_help_to_call_police);
		}else if (id == 2){
			PreferenceUtils.getSMSMessageInfo(ctx.getApplicationContext().getSharedPreferences(
					"id_sms_message", Context.MODE_PRIVATE));
		}

		mSelectedContactsDataSource.close();
	}

	/**
	 * Runs on the Timer's own thread and unregisters the given listener, ending the updates
	 * started by requestLocation.
	 */
	private class ResetTask extends TimerTask	{

		private LocationManager locationManager;
		private LocationListener locationListener;

		public ResetTask(LocationManager lm, LocationListener ll){
			locationManager = lm;
			locationListener = ll;
		}

		@Override
		public void run() {
			locationManager.removeUpdates(locationListener);
		}

	}

	/**
	 * Only position changes are handled; provider and status events are ignored.
	 */
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			mLongitude = loc.getLongitude();
			mLatitude = loc.getLatitude();	

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
