/*
 * Holds the single camera connection and its state as statics shared across the app.
 * setupDeviceInterface builds the device once, registers callbacks that move DEVICE_Conn through
 * its states and run the emergency flow, and release tears it down so setup can run again. When
 * the camera starts an emergency, the start callback interrupts the app's task, texts the selected
 * contacts and arms a 90 s timer; the done callback clears isEmergencyStart under emergencyLock
 * and fetches, while the timer fetches only if the flag is still set. The remaining methods probe
 * Wi-Fi, mobile data and HTTP endpoints, read the SSID and BSSID, and report card state.
 */
package com.teltario.icam;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.icam.database.ContactsInfo;
import com.teltario.icam.database.SelectedContactsDataSource;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.settings.PreferenceUtils;
import com.lantanex.communication.v2.DeviceCommand;
import com.lantanex.communication.v2.ReturnCode;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.hardware.LantanexCR38;
import com.lantanex.device.setting.DeviceSettings;
import com.lantanex.device.setting.SystemModeSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class DVRDevice {
	/**
	 * Set when the camera reports an emergency start and cleared by the done callback or the 90 s
	 * timer; the listeners read and write it under emergencyLock.
	 */
	public static boolean isEmergencyStart = false;
	
	/**
	 * States held in DEVICE_Conn: setupDeviceInterface sets CONNECTING, the initialize-complete
	 * callback CONNECTED, the session callback SESSION_HOLD or NO_CONNECTED, and release
	 * NO_CONNECTED.
	 */
	public static enum ConnStatus{
		NO_CONNECTED,
		CONNECTING,
		CONNECTED,
		SESSION_HOLD,
		NFC_CONNECTING
	}
	
	public static enum ActionStatus{
		NONE,
		START_TIME_LAPSE,
		STOP_TIME_LAPSE,
		START_RECORD,
		STOP_RECORD,
		PHOTO_BURST,
		ONE_SHOT,
	}
	
	/**
	 * Shared by every caller; isConnected and isConnecting test it, and setConnected lets outside
	 * code overwrite it.
	 */
	public static ConnStatus DEVICE_Conn = ConnStatus.NO_CONNECTED;
	public static ActionStatus DEVICE_Action = ActionStatus.NONE;
	
	private static String TAG="DVRDevice";
	private static DeviceInterface mDevice;
	private static DeviceCommand mCommand;
	private static DeviceSettings mDeviceSettings;
	private static DeviceInterface.OnStartEmergencyListener startEmergencyListener;
	private static DeviceInterface.OnEmergencyDoneListener onEmergencyDoneListener;
	private static Timer timer;
	private static TimerTask timerTask;
	/**
	 * Guards isEmergencyStart so the timer thread and the done callback cannot both claim the same
	 * emergency and fetch twice.
	 */
	private static final Object emergencyLock = new Object();
	
	/**
	 * This class only resets it to false, before each emergency fetch and in release.
	 */
	public static boolean EMRG_READ_STATUS_FINISHED = false;
	public static boolean EMRG_STATUS_APP_START = false;
	
	/**
	 * Created empty by setupDeviceInterface and set to null by release, so they are null whenever
	 * no device is set up.
	 */
	public static ArrayList<ObjectItem> emergencyFileList = null;
	public static ArrayList<String> emergencyFolderList = null;
	
	/**
	 * Does nothing while mDevice is non-null, so a second call before release keeps the existing
	 * device and listeners.
	 */
	public static void setupDeviceInterface(final Context context){
		
		Log.v(TAG, "setupDeviceInterface mDevice:"+mDevice);
		
		if (mDevice==null){
			
			// Stays CONNECTING until one of the callbacks below moves it on.
			DEVICE_Conn = ConnStatus.CONNECTING;
			
			//reset device settings
			mDeviceSettings = null;
			
			//Singleton
			mDevice = LantanexCR38.getInstance(context);
			
			// add listener
			mDevice.addStartSessionListener(new DeviceInterface.OnStartSessionListener() {
				@Override
				public void onCallback(ReturnInfo returnInfo) {
					// Only two codes are singled out: SESSION_START_FAIL gives SESSION_HOLD,
					// TOKEN_LOCKED leaves the state as it is, and any other code sets
					// NO_CONNECTED; CONNECTED comes only from the initialize-complete callback.
					Log.v(TAG,"returnInfo.getReturnCode().value():"+returnInfo.getReturnCode().value());
					
					// -3: session is held
					if (returnInfo.getReturnCode().value() == ReturnCode.SESSION_START_FAIL.value()){
						DVRDevice.DEVICE_Conn = ConnStatus.SESSION_HOLD;
					} else if (returnInfo.getReturnCode()!=ReturnCode.TOKEN_LOCKED) {
						DVRDevice.DEVICE_Conn = ConnStatus.NO_CONNECTED;
					}
				}
			});
			
			mDevice.addInitializeCompleteListener(new DeviceInterface.OnInitializeCompleteListener() {

				@Override
				public void onComplete() {
					DEVICE_Conn = ConnStatus.CONNECTED;
				}
			});
			
			// Listeners are added before initialize so they are in place when it reports back.
			mDevice.initialize();
			
			// Clears any leftover emergency flag and action from an earlier session.
			initializeValue();
			
			//-- setup EmergencyListener -- //
			
			if (startEmergencyListener != null) {
				// The static listener field outlives release, so the previous listener is removed
				// before a new one is built, leaving one registered.
				mDevice.removeStartEmergencyListener(startEmergencyListener);
			}
			
			// On an emergency start: flag it, interrupt the app's running task, text the selected
			// contacts, then arm a fallback fetch.
			startEmergencyListener = new DeviceInterface.OnStartEmergencyListener() {
				
				@Override
				public void onCallback(String filePath) {
					
					DVRDevice.isEmergencyStart = true;
					
					// interrupt task //
					((ICamApp)context.getApplicationContext()).interruptTask();
					
					//send SMS
					Log.v(TAG, "sendEmergencySMS:"+this);
					sendEmergencySMS(context);
					
					// Cancels any timer from an earlier emergency so at most one fallback fetch is
					// pending.
					if (timer != null) {
						timer.purge();
						timer.cancel();
					}
					
					timer = new Timer();
					timerTask = new TimerTask() {	
						@Override
						public void run() {
							boolean fetch = false;
							// Claims the emergency under the lock; if the done callback already
							// cleared the flag, this run does nothing. E.g. start at 0 s, done at
							// 40 s: done fetches, and the timer at 90 s sees false and skips.
							synchronized (emergencyLock) {
								if (isEmergencyStart) {
									isEmergencyStart = false;
									fetch = true;
								}
							}
							if (fetch) {	
								EMRG_READ_STATUS_FINISHED = false;
								Log.v(TAG,"===================DVRDevice addEmergencyListener=======================");
								// read emergency file //
								((ICamApp)context.getApplicationContext()).doFetchFileListTask();	
								
							} 
						}
					};	
					
					// Fires once after 90,000 ms (90 s) on the Timer's own thread, not the
					// callback's.
					timer.schedule(timerTask, 90000L);
					
				}
			};
			
			mDevice.addStartEmergencyListener(startEmergencyListener);
			
			//-- SetupEmergencyDoneListener --//
			if (onEmergencyDoneListener != null) {
				mDevice.removeEmergencyDoneListener(onEmergencyDoneListener);
			}
			
			onEmergencyDoneListener = new DeviceInterface.OnEmergencyDoneListener() {
				
				@Override
				public void onCallback(String filePath) { 
					// Clearing the flag under the lock stops a pending fallback timer from
					// fetching the same files again.
					synchronized (emergencyLock) {
						isEmergencyStart = false;
					}
					// Reset before the fetch, as in the timer path.
					EMRG_READ_STATUS_FINISHED = false;
					Log.v(TAG,"===================addEmergencyListener=======================");
					// read emergency file //
					((ICamApp)context.getApplicationContext()).doFetchFileListTask();		
				}
			};
			
			mDevice.addEmergencyDoneListener(onEmergencyDoneListener);
			
			// Fresh empty lists for each setup; release sets them back to null.
			emergencyFolderList = new ArrayList<String>();
			emergencyFileList = new ArrayList<ObjectItem>();
		}
	}
	
	
	/**
	 * Resets only the emergency flag and the current action; connection state is left alone.
	 */
	public static void initializeValue(){
		isEmergencyStart = false;
		DEVICE_Action = ActionStatus.NONE;
	}
	
	
	/**
	 * The info text is only logged. After this call getDeviceInterface returns null and
	 * setupDeviceInterface will build a new device; the emergency listener fields are kept.
	 */
	public static void release(final String info) {
		Log.v(TAG, "release: "+info);
		
		EMRG_READ_STATUS_FINISHED = false;
		EMRG_STATUS_APP_START = false;
		emergencyFileList = null;
		emergencyFolderList = null;
		
		if (mDevice != null) {
			mDevice.uninitialize();
			mDevice = null;
		}
		
		DEVICE_Conn = ConnStatus.NO_CONNECTED;
		DEVICE_Action = ActionStatus.NONE;
	}
	
	/**
	 * Replaces any earlier DeviceCommand; getDeviceCommand returns null until this has run.
	 */
	public static void setupDeviceCommand(){
		mCommand = new DeviceCommand();
	}
	
	/**
	 * Null before setupDeviceInterface and after release.
	 */
	public static DeviceInterface getDeviceInterface(){
		return mDevice;
	}
	
	public static DeviceCommand getDeviceCommand(){
		return mCommand;
	}
	
	// check for WIFI
	public static boolean checkConnected(Context context){
		// Blocking: needs Wi-Fi up, then an HTTP 200 from the camera's address within the 3 s
		// timeouts; without Wi-Fi it returns false without any request. Android forbids such
		// network calls on the main thread.
		boolean isDVRConnected = false;
		if (checkWiFiIAvailable(context)){	
            isDVRConnected = checkDVRInetAvailable(context);
		}
		return isDVRConnected;
	}
	
	
	public static void setDeviceSettings(DeviceSettings settings){
		mDeviceSettings = settings;
	}
	
	
	/**
	 * Null after each setupDeviceInterface until setDeviceSettings supplies settings.
	 */
	public static DeviceSettings getDeviceSettings(){
		return mDeviceSettings;
	}
	
	
	/**
	 * Reads only DEVICE_Conn; it makes no network check.
	 */
	public static boolean isConnected(){	
		return (DEVICE_Conn == ConnStatus.CONNECTED);
	}
	
	
	public static boolean isConnecting(){
		return (DEVICE_Conn == ConnStatus.CONNECTING);
	}
	
	public static void setConnected(ConnStatus connStatus){
		DEVICE_Conn = connStatus;
	}
	
	/**
	 * True only when the Wi-Fi NetworkInfo exists and is both available and connected.
	 */
	public static boolean checkWiFiIAvailable(Context context) {
        boolean wifiAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
        wifiAvailable = isConnected(wifiNetworkInfo);      
        return wifiAvailable;
    }	
	
	/**
	 * Same test as the Wi-Fi check, applied to the mobile network.
	 */
	public static boolean check3GAvailable(Context context) {
        boolean mobileAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);     
        mobileAvailable = isConnected(mobileNetworkInfo);     
        return mobileAvailable;
    }
	
	private static boolean isConnected(NetworkInfo networkInfo) {
        return (networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected());
    }

	public static boolean checkAsusWebstorageConnection() {
		// The webstorage.probe system property, when set, replaces the default probe URL.
		String link = System.getProperty("webstorage.probe", "https://www.asuswebstorage.com/");
		return isInternetAvailable(link);
	}

	public static boolean checkDVRInetAvailable(Context context){
		String link = "http://" + LantanexCR38.ADDRESS;
	 
		return isInternetAvailable(link);
	}
	
	/**
	 * Treats an HTTP 200 for the camera's /DCIM/ path as a card being present; this probe uses the
	 * default timeouts.
	 */
	public static boolean checkSDCardIsInserted() {
		String link = "http://" + LantanexCR38.ADDRESS + "/DCIM/";
		return isInternetAvailable(link);
	}
	
	/**
	 * Sends one request and returns true only when the final status is 200; other statuses, bad
	 * URLs and I/O errors all give false.
	 */
	public static boolean isInternetAvailable(String link){
		
		boolean isInternetAvailable = false;
		HttpURLConnection urlConnection = null;
		try {
	        URL url = new URL(link);   
	        urlConnection = (HttpURLConnection) url.openConnection();
	        
	        // Only the camera probe link gets 3 s timeouts; other links, including the DCIM one, keep
	        // the default timeouts.
	        if (link.equals("http://" + LantanexCR38.ADDRESS)){
		        urlConnection.setConnectTimeout(3000);	
		        urlConnection.setReadTimeout(3000);
	        }
	        
	        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
	        	isInternetAvailable = true;
	        }
		} catch (MalformedURLException e) {
			isInternetAvailable = false;
		} catch (IOException e) {
			isInternetAvailable =  false;
		}finally{
			// Disconnecting in finally releases the connection whether the probe succeeded or
			// threw.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			urlConnection = null;
		}
		
		return isInternetAvailable;
	}
	
    /**
     * Returns null for a null context or when Wi-Fi is not connected.
     */
    public static String getCurrentSSID(Context context){
    	
    	String ssid =null;
		if (context==null) return ssid;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo.isConnected()) {
			final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo connectionInfo = wifiManager .getConnectionInfo();
			if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
				ssid = connectionInfo.getSSID();
				
				// From API 17 the SSID comes wrapped in double quotes; only a value with a quote
				// at both ends is unwrapped, e.g. "CamNet" becomes CamNet.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // for 4.2
					if (ssid.startsWith("\""))
						if (ssid.endsWith("\""))
							ssid = ssid.substring(1, ssid.length() - 1);
				}
			}
			
		}
		return ssid;
    }
	
	
	
	/**
	 * These four hooks have empty bodies, so calls such as the deviceInitialize and
	 * deviceUninitialize pair in BackgroundWork.downloadEmergencyFile do no work.
	 */
	public static void commandInitialize() {
	}
	
	public static void commandUninitialize() {
	}
	
	public static void deviceInitialize() {
	}
	
	public static void deviceUninitialize() {
	}

	/**
	 * True only when a device is set up, reports a full card and is in WEARABLE_MODE; a full card
	 * in any other mode gives false.
	 */
	public static boolean checkIsCardFull(Context context) {
		boolean result = false;
		SystemModeSetting mode = mDevice != null ? mDevice.getSystemMode() : null;
		if ( mDevice != null && mDevice.isCardFull() && mode == SystemModeSetting.WEARABLE_MODE) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Option 0 and 1 use fixed string resources, 2 the user's saved text; any other option leaves
	 * the message empty.
	 */
	private static void sendEmergencySMS(Context ctx) {
		
		int id = PreferenceUtils.getSMSMessageOption(ctx.getApplicationContext().getSharedPreferences(
				"id_sms_message", Context.MODE_PRIVATE));
		String message = "";
		
		SelectedContactsDataSource mSelectedContactsDataSource = new SelectedContactsDataSource(ctx);
		mSelectedContactsDataSource.open();
		HashMap<String, ContactsInfo> map = mSelectedContactsDataSource.getAllContactsInfo();
		Collection<ContactsInfo> contactsInfos = map.values();

		SmsManager sms = SmsManager.getDefault();
		Iterator<ContactsInfo> it = contactsInfos.iterator();
		if (id == 0){
			message = ctx.getString(R.string.emergency);
		}else if (id == 1){
			message = ctx.getString(R.string.please_help_to_call_police);
		}else if (id == 2){
			message = PreferenceUtils.getSMSMessageInfo(ctx.getApplicationContext().getSharedPreferences(
					"id_sms_message", Context.MODE_PRIVATE));
		}

		
		
		// The text is split once and the same parts go to every contact.
		ArrayList<String> parts = sms.divideMessage(message);
		
		Log.v(TAG, "sendEmergencySMS ");
		
		if (message != null){
			while (it.hasNext()){
				ContactsInfo info = it.next();
				String contactId = info.mQueryId;
				String phoneNumber = null;
				
				// Looks up phone rows by the stored contact id; only the first row's number is
				// used, and a contact with no row is skipped.
				Cursor pCur = ctx.getContentResolver().query( 
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 
					ContactsContract.CommonDataKinds.Phone.NUMBER}, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
					new String[]{contactId}, null);
				
				if (pCur.moveToNext()){
					phoneNumber = pCur.getString(
					pCur.getColumnIndex( 
					ContactsContract.CommonDataKinds.Phone.NUMBER)); 
				}
				pCur.close();
				
				if (phoneNumber != null){
					// parts are sent in batches of this many per multipart message
					final int MAX_PART_COUNT = 32;
					final int MAX_FULL_CAPACITY_INDEX = ( MAX_PART_COUNT-1 );
					
					ArrayList<String> subPart = new ArrayList<String>();
					for (int i=0;i<parts.size();i++){
						if (i % MAX_PART_COUNT != MAX_FULL_CAPACITY_INDEX){
							subPart.add(parts.get(i));
						}
						else{
							subPart.add(parts.get(i));
							sms.sendMultipartTextMessage(phoneNumber, null, subPart, null, null);
							subPart.clear();
						}
					}
					// Skips the trailing send when the last index already closed a batch, e.g. 64
					// parts: 63 % 32 = 31, that batch went out inside the loop and subPart is
					// empty.
					if ((parts.size()-1) % MAX_PART_COUNT != MAX_FULL_CAPACITY_INDEX){
						sms.sendMultipartTextMessage(phoneNumber, null, subPart, null, null);
					}
				}
				
			}
		}
		
		mSelectedContactsDataSource.close();
	}
	
	/**
	 * Compares the current access point's BSSID with the one stored in id_upload_option. On a
	 * mismatch it releases the device and returns false, and in every case it then stores the
	 * current BSSID. E.g. stored A, now B: release, false, B stored; next call on B returns true.
	 */
	public static synchronized boolean isEqualBSSID(Context context){
		boolean result = true;
		WifiManager wifiManager = ((WifiManager) context.getSystemService(context.WIFI_SERVICE));
		WifiInfo info = wifiManager.getConnectionInfo();
		String address = info.getBSSID();
		
		//get original bssid
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("id_upload_option", Context.MODE_PRIVATE);
		String oriMacAddress = PreferenceUtils.getConnectedMacAddress(preferences);
		//check
		if (!oriMacAddress.equals(address)){
			release(TAG);
			
			result = false;
		}
		// store the current mac address
		PreferenceUtils.setConnectedMacAddress(preferences, address);
		return result;
	}
}
