/*
 * Hosts the app's three tabs (preview, playback, settings) and manages the link to the camera
 * device, whose state lives in static fields of DVRDevice. A connectivity broadcast, a retry
 * button or an NFC-F tag starts background tasks: NdefReaderTask reads a network name and key from
 * the tag, ConnectWifiTask joins that network, and ConnectDVRTask sets up the device interface,
 * registers the device listeners and reads the device status. The device listeners only post
 * message codes to sessionHandler, which does the UI work on the main looper: dialogs, the
 * connection icon and fragment refreshes. A second path, opened from the action-bar context menu,
 * binds an OBD gateway service and polls it with mQueueCommands, passing speed and RPM to the
 * preview tab. Broadcast receivers live from onStart to onStop, and the download service is bound
 * in onResume and unbound in onStop.
 */
package com.teltario.icam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.icam.DVRDevice.ActionStatus;
import com.teltario.icam.DVRDevice.ConnStatus;
import com.teltario.icam.playback.PlaybackFragment;
import com.teltario.icam.preview.PreviewFragment;
import com.teltario.icam.reader.activity.ConfigActivity;
import com.teltario.icam.reader.activity.TripListActivity;
import com.teltario.icam.reader.activity.TroubleCodesActivity;
import com.teltario.icam.reader.config.ObdConfig;
import com.teltario.icam.reader.io.AbstractGatewayService;
import com.teltario.icam.reader.io.MockObdGatewayService;
import com.teltario.icam.reader.io.ObdCommandJob;
import com.teltario.icam.reader.io.ObdCommandJob.ObdCommandJobState;
import com.teltario.icam.reader.io.ObdGatewayService;
import com.teltario.icam.reader.trips.TripLog;
import com.teltario.icam.reader.trips.TripRecord;
import com.teltario.icam.services.DownloadService;
import com.teltario.icam.settings.PreferenceUtils;
import com.teltario.icam.settings.SettingsFragment;
import com.teltario.icam.settings.dialog.AWSLoginDialog;
import com.teltario.icam.settings.dialog.SettingValueInterface;
import com.teltario.icam.settings.dialog.SettingValuesDialog;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.DeviceInterface.OnCardFullListener;
import com.lantanex.device.DeviceInterface.OnNeedFormatCardListener;
import com.lantanex.device.DeviceInterface.OnOperationCompleteListener;
import com.lantanex.device.DeviceInterface.OnPrerecordListener;
import com.lantanex.device.DeviceInterface.OnSessionHoldListener;
import com.lantanex.device.DeviceInterface.OnSocketErrorListener;
import com.lantanex.device.DeviceInterface.OnStartRecordListener;
import com.lantanex.device.DeviceInterface.OnStopRecordListener;
import com.lantanex.device.setting.DeviceStatus;
import com.lantanex.device.setting.LanguageSetting;
import com.lantanex.device.setting.SystemModeSetting;
import com.lantanex.device.setting.VideoResolution;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.enums.AvailableCommandNames;

public class MainActivity extends FragmentActivity {
	
	/**
	 * Used as the log tag and also passed to DVRDevice.release.
	 */
	private String TAG = "MainActivity";
	/**
	 * Filled from the display metrics in onCreate before any tab is added, because
	 * createIndicatorView divides SCREEN_WIDTH by three to size each tab.
	 */
	public static int SCREEN_WIDTH ;
	public static int SCREEN_HEIGHT ;
	
	private View mActionBar;
	private FragmentTabHost mTabHost;
	private TabWidget mTabWidget;
	
	private SharedPreferences settingPreferences;
	
	/**
	 * Connection icon in the action bar; code switches it between the car, camera and disconnected
	 * images as the link state changes.
	 */
	private ImageView mConnectedLight;
	/**
	 * Dialogs are kept in fields so the handler branches can test isShowing and avoid stacking a
	 * second copy of the same dialog.
	 */
	private Dialog warningInRecordDialog, warningInOfflineDialog, suggestFormatSDCardDialog; 
	private Dialog sessionHolderDialog, cardFullDialog, prerecordDialog, firstLoginDialog;
	/**
	 * Static so other classes can reach the bound download service; assigned in
	 * myLocalServiceConnection once binding completes.
	 */
	public static DownloadService mDownloadService;
	/**
	 * isBound tracks the download-service binding; isRestart marks the self-restart done by
	 * onResume after a language change, so the following onStop keeps the device session and
	 * listeners.
	 */
	private boolean isBound, isRestart;
	/**
	 * True only while ConnectDVRTask reads the device status after registering its listeners; a
	 * socket error inside that window triggers one automatic reconnect instead of the
	 * device-not-found dialog.
	 */
	private boolean isReconnect;
	private ConnectDVRTask connectDVRTask;
	private BroadcastReceiver connectionChangeReceiver;
	
	/**
	 * Message codes run 1 to 14, each one more than the last, so every msg.what value maps to
	 * exactly one handler branch.
	 */
	private final int MSG_SESSION_HOLD = 1, MSG_SHOW_FORMAT_SDCARD_DIALOG = MSG_SESSION_HOLD + 1;
	private final int MSG_DISMISS_DIALOG = MSG_SHOW_FORMAT_SDCARD_DIALOG + 1, MSG_WAITING_DIALOG = MSG_DISMISS_DIALOG + 1, MSG_DEVICENOTFOUND = MSG_WAITING_DIALOG + 1; 
	private final int MSG_CHANGE_TAB_0 = MSG_DEVICENOTFOUND + 1, MSG_NOTIFY_PREVIEW_FRAGMENT = MSG_CHANGE_TAB_0 + 1, MSG_FORMAT_SDCARD = MSG_NOTIFY_PREVIEW_FRAGMENT + 1; 
	private final int MSG_STAR_RECORD = MSG_FORMAT_SDCARD + 1, MSG_SHOW_CARD_IS_FULL_DIALOG = MSG_STAR_RECORD + 1, MSG_ENTER_CARD_IS_FULL = MSG_SHOW_CARD_IS_FULL_DIALOG + 1, MSG_FIRST_TIME_LAUNCH = MSG_ENTER_CARD_IS_FULL + 1;
	private final int MSG_PRERECORD_WARNING = MSG_FIRST_TIME_LAUNCH + 1, MSG_SOCKET_ERROR = MSG_PRERECORD_WARNING + 1;
	/**
	 * Holds the quoted SSID that ConnectWifiTask configured; cleared after a successful device
	 * connect.
	 */
	private String associatedSSID = "";
	/**
	 * Set by ConnectWifiTask when it replaces a saved network; while true,
	 * showDeviceNotFoundDialog does nothing and ConnectDVRTask does not dismiss the waiting dialog
	 * early. Cleared on connect success or when ConnectDVRTask is cancelled.
	 */
	private boolean isWifiAssociating = false;
	private NdefReaderTask ndefReaderTask;
	private ConnectWifiTask connectWifiTask;
	private WaitingDialog waitingDialog;
	private DeviceNotFoundDialog deviceNotFoundDialog;
	
	/**
	 * Extras keys for the operation-result broadcast that doFormatSDCard sends.
	 */
	public static final String COMMAND = "command";
	public static final String IS_OPERATION_RESULT_KEY = "is_operation_result_key";
	public static final String IS_START_RECORD_KEY = "is_start_record_key";
	/**
	 * Turns the operation-result broadcast into a toast; a missing result extra defaults to false
	 * and shows the failure text. It is registered only between onStart and onStop, so results
	 * that arrive while stopped show nothing.
	 */
	BroadcastReceiver operationResult = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.teltario.icam.OPERATION_RESULT")) {
				boolean isSuccess = intent.getBooleanExtra(IS_OPERATION_RESULT_KEY, false);
				if (isSuccess) {
					Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * The device reports a stopped recording; the shared action state is reset, and the preview
	 * page is refreshed only when the preview tab (index 0) is showing.
	 */
	private DeviceInterface.OnStopRecordListener stopRecordListener = new OnStopRecordListener() {
		@Override
		public void onCallback(String message, List<String> argumentList) {
			DVRDevice.DEVICE_Action = ActionStatus.NONE;
			if (mTabHost.getCurrentTab() == 0) {
				sessionHandler.sendEmptyMessage(MSG_NOTIFY_PREVIEW_FRAGMENT);
			}
		}
	};
	
	/**
	 * The device reports a started recording; on the preview tab the page is refreshed, otherwise
	 * the handler switches the user to the preview tab.
	 */
	private DeviceInterface.OnStartRecordListener startRecordListener = new OnStartRecordListener() {
		@Override
		public void onCallback(String message) {
			DVRDevice.DEVICE_Action = ActionStatus.START_RECORD;
			if (mTabHost.getCurrentTab() == 0) {
				sessionHandler.sendEmptyMessage(MSG_NOTIFY_PREVIEW_FRAGMENT);
			} else {
				if (DVRDevice.DEVICE_Action == ActionStatus.START_RECORD) {
					sessionHandler.sendEmptyMessage(MSG_CHANGE_TAB_0);
				}
			}
		}
	};
	
	/**
	 * This listener and the ones below do no UI work themselves: they run on whatever thread the
	 * device library calls them on and only post a code, so sessionHandler performs the work on
	 * the main looper.
	 */
	private DeviceInterface.OnSessionHoldListener sessionHoldListener = new OnSessionHoldListener() {
		@Override
		public void onCallback(String message) {
			sessionHandler.sendEmptyMessage(MSG_SESSION_HOLD);
		}
	};
	
	private DeviceInterface.OnNeedFormatCardListener needFormatCardListener = new OnNeedFormatCardListener() {
		@Override
		public void onCallback(String message) {
			sessionHandler.sendEmptyMessage(MSG_SHOW_FORMAT_SDCARD_DIALOG);
		}
		
	};
	
	private DeviceInterface.OnCardFullListener cardFullListener = new OnCardFullListener() {
		@Override
		public void onCallback(String message) {
			sessionHandler.sendEmptyMessage(MSG_SHOW_CARD_IS_FULL_DIALOG);
		}
	};
	
	private DeviceInterface.OnPrerecordListener prerecordListener = new OnPrerecordListener() {
		@Override
		public void onCallback(String type) {
			sessionHandler.sendEmptyMessage(MSG_PRERECORD_WARNING);
		}	
	};
	
	private DeviceInterface.OnSocketErrorListener socketErrorListener = new OnSocketErrorListener() {
		@Override
		public void onCallback(String s) {
			sessionHandler.sendEmptyMessage(MSG_SOCKET_ERROR);
		}
	};
	
	/**
	 * Built with the no-argument constructor during field initialization, so it is tied to the
	 * looper of the thread that creates the activity. Each branch posts a Runnable back to this
	 * handler, so the work runs after the messages already queued.
	 */
	private Handler sessionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Session hold: dims the connection icon and shows the session-hold dialog once; the
			// isFinishing check avoids showing a dialog in a window that is being torn down.
			if (msg.what == MSG_SESSION_HOLD) {
				post(new Runnable() {
					@Override
					public void run() {
						mConnectedLight.setEnabled(false);
						if (!isFinishing()
								&& (sessionHolderDialog == null || !sessionHolderDialog
										.isShowing())) {
							showSessionHoldDialog();
						}
					}
				});
			} else if (msg.what == MSG_SHOW_FORMAT_SDCARD_DIALOG) {
				// Format suggestion: shown only when it is not already on screen, so repeated
				// device callbacks produce a single dialog.
				post(new Runnable() {
					@Override
					public void run() {
						if (suggestFormatSDCardDialog == null || !suggestFormatSDCardDialog.isShowing()) {
							showSuggestFormatSDCardDialog();
						}
					}
				});
			} else if (msg.what == MSG_CHANGE_TAB_0) {
				post(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							mTabHost.setCurrentTab(0);
						}
					}
				});
			} else if (msg.what == MSG_NOTIFY_PREVIEW_FRAGMENT) {
				// Looks up the fragment of the current tab and asks it to redraw from DVRDevice
				// state; senders of this code check that tab 0 is current first.
				post(new Runnable() {
					@Override
					public void run() {
						String curTag = mTabHost.getCurrentTabTag();
						PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
						if (previewFragment != null) {
							previewFragment.updateDevicePage();
						}
					}
				});
			} else if (msg.what == MSG_FORMAT_SDCARD) {
				// Runs doFormatSDCard 2000 ms after the stop-record success that sends this code.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						doFormatSDCard();
					}
				}, 2000);
			} else if (msg.what == MSG_STAR_RECORD) {
				// Restarts recording after a format. Only a true result updates the shared action
				// to START_RECORD and refreshes the preview; a false result leaves the state
				// unchanged.
				post(new Runnable() {
					@Override
					public void run() {
						DVRDevice.getDeviceInterface().asyncStartRecord(new OnOperationCompleteListener() {
							@Override
							public void onComplete(boolean result) {
								if (result) {
									DVRDevice.DEVICE_Action = ActionStatus.START_RECORD;
									if (mTabHost.getCurrentTab() == 0) {
										sessionHandler.sendEmptyMessage(MSG_NOTIFY_PREVIEW_FRAGMENT);
									}
								} 
							}
							
							@Override
							public void onReturnInfo(ReturnInfo info) {
								
							}
						});
					}
				});
			} else if (msg.what == MSG_SHOW_CARD_IS_FULL_DIALOG) {
				// Card full: recording is treated as stopped, the preview redraws and stops any
				// photo burst, and the card-full dialog is shown once.
				post(new Runnable() {
					@Override
					public void run() {
						DVRDevice.DEVICE_Action = ActionStatus.NONE;
						if (mTabHost.getCurrentTab() == 0) {
							String curTag = mTabHost.getCurrentTabTag();
							PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
							if (previewFragment != null) {
								previewFragment.updateDevicePage();
								previewFragment.stopPhotoBurstIfCardFull();
							}
						}
						if (cardFullDialog == null || !cardFullDialog.isShowing()) {
							showCardIsFullDialog();
						}
					}
				});
			} else if (msg.what == MSG_ENTER_CARD_IS_FULL) {
				post(new Runnable() {
					@Override
					public void run() {
					}
				});
			} else if (msg.what == MSG_WAITING_DIALOG) {
				// Every waiting-dialog request creates a new fragment, so senders post
				// MSG_DISMISS_DIALOG first and the previous one is removed before the field is
				// replaced.
				post(new Runnable() {
					@Override
					public void run() {
						showWaitingDialogs();
					}
				});
			} else if (msg.what == MSG_DISMISS_DIALOG) {
				post(new Runnable() {
					@Override
					public void run() {
						dismissAllDialogs();
					}
				});
			} else if (msg.what == MSG_DEVICENOTFOUND) {
				post(new Runnable() {
					@Override
					public void run() {
						showDeviceNotFoundDialog();
					}
				});
			} else if (msg.what == MSG_FIRST_TIME_LAUNCH) {
				post(new Runnable() {
					@Override
					public void run() {
						if (firstLoginDialog == null || !firstLoginDialog.isShowing()) {
							showFirstTimeLaunchDialog();
						}
					}
				});
			} else if (msg.what == MSG_PRERECORD_WARNING) {
				post(new Runnable() {
					@Override
					public void run() {
						// Returns early if the activity is finishing or the dialog is already up;
						// after the first time, the built dialog is reused instead of rebuilt.
						if (isFinishing() || (prerecordDialog != null && prerecordDialog.isShowing())) {
							return;
						}
						
						if (prerecordDialog == null) {
							showPrerecordDialog();
						} else {
							prerecordDialog.show();
						}
						// After the prerecord warning the device session is released and the icon
						// shows disconnected, so the reconnect button must run a full
						// ConnectDVRTask again.
						DVRDevice.release(TAG);
						mConnectedLight.setImageResource(R.drawable.camera_disconnect);

						if (mTabHost.getCurrentTab() == 0) {
							String curTag = mTabHost.getCurrentTabTag();
							PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
							if (previewFragment != null) {
								previewFragment.updateDevicePage();
							}
						}
					}
				});
			} else if (msg.what == MSG_SOCKET_ERROR) {
				// Socket error: releases the device, shows disconnected, refreshes the preview or
				// clears the playback lists so they reload later, then either reconnects or
				// reports the device missing.
				post(new Runnable() {
					@Override
					public void run() {
						Log.v(TAG,"close socket");
						DVRDevice.release(TAG);
						mConnectedLight.setImageResource(R.drawable.camera_disconnect);

						if (mTabHost.getCurrentTab() == 0) {
							String curTag = mTabHost.getCurrentTabTag();
							PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
							if (previewFragment != null) {
								previewFragment.updateDevicePage();
							}
						} else if (mTabHost.getCurrentTab() == 1) {
							String curTag = mTabHost.getCurrentTabTag();
							PlaybackFragment playbackFragment = (PlaybackFragment) getSupportFragmentManager().findFragmentByTag(curTag);
							if (playbackFragment != null) {
								playbackFragment.videoListItems = null;
								playbackFragment.photoListItems = null;
							}
						}
						
						// isReconnect is cleared before scheduling, so one socket error during
						// connection setup gives exactly one retry after 3000 ms; a second error
						// shows the device-not-found dialog.
						if (isReconnect) {
							isReconnect = false;
							Runnable reconnectTask = new Runnable() {
								@Override
								public void run() {
									doConnectDVRTask();
								}
							};
							sessionHandler.postDelayed(reconnectTask, 3000);
						} else {
							Log.v(TAG,"SocketError onPostPone MSG_DEVICENOTFOUND");
							sessionHandler.sendEmptyMessage(MSG_DEVICENOTFOUND);
						}
					}
				});
			}
		}
	};
	
	/**
	 * Receives the outcome of the login dialog opened from the first-launch prompt; success leads
	 * to a network-mode choice, and failure falls through to the device-not-found dialog.
	 */
	AWSLoginFinishListener finishListener = new AWSLoginFinishListener() {
		SettingValueInterface networkModeCallback = new SettingValueInterface() {
			@Override
			public int getTitleId() {
				return R.string.backup_internet_settings;
			}
			
			@Override
			public String[] getSelectedOptions() {
				return new String[] {getResources().getString(R.string.wifi_only), getResources().getString(R.string.threeg_and_wifi)};
			}
			
			@Override
			public String[] getSettingValues() {
				return new String[] {getResources().getString(R.string.wifi_only), getResources().getString(R.string.threeg_and_wifi)};
			}
			
			@Override
			public void doSetting(String param) {
				// Maps the chosen label to a 1-based mode: the first option stores 1 and the
				// second stores 2. An unmatched label stores nothing, and every path ends by
				// showing the device-not-found dialog.
				for (int i = 0; i < getSelectedOptions().length; i++) {
					if (param.equals(getSelectedOptions()[i])) {
						SharedPreferences preferences = getApplicationContext().getSharedPreferences("id_upload_option", MODE_PRIVATE);
						PreferenceUtils.setTransferNetworkMode(preferences, i + 1);
						break;
					}
				}
				sessionHandler.sendEmptyMessage(MSG_DEVICENOTFOUND);
			}
			
			@Override
			public void refresh(String value) {
			
			}
		};
	
		@Override
		public void onFinish() {
			// Pre-selects the stored mode in the dialog: 1 selects the first label, 2 the second,
			// and any other stored value leaves no default selected.
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("id_upload_option", MODE_PRIVATE);
			int transferMode = PreferenceUtils.getTransferNetworkMode(preferences);
			String defaultValue = "";
			if (transferMode == 1) {
				defaultValue = networkModeCallback.getSelectedOptions()[0];
			} else if (transferMode == 2) {
				defaultValue = networkModeCallback.getSelectedOptions()[1];
			}
			SettingValuesDialog settingValuesDialog = new SettingValuesDialog();
			settingValuesDialog.setDefaultValue(defaultValue);
			settingValuesDialog.setCallback(networkModeCallback);
			settingValuesDialog.show(getSupportFragmentManager(), "network mode");
		}
		
		@Override
		public void onFail() {
			sessionHandler.sendEmptyMessage(MSG_DEVICENOTFOUND);
			
		}
	};
	
	/**
	 * Each connectivity broadcast starts a connect attempt; doConnectDVRTask ignores it while NFC
	 * work or another attempt is running.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DVRDevice.isEqualBSSID(context)) {
				doConnectDVRTask();
			} else {
				doConnectDVRTask();
			} 
		}
	}

	/**
	 * Connects to the device off the main thread, registers the device listeners, copies status
	 * into DVRDevice and preferences, and then routes the UI in onPostExecute according to the
	 * result.
	 */
	private class ConnectDVRTask extends AsyncTask<Void, Void, Boolean> {
		private SystemModeSetting _systemModeSetting;
		boolean isInternetAvailable = false;
		
		@Override
		protected void onPreExecute() {
			// Dismissal is queued before the new waiting dialog, so the old waiting fragment is
			// removed before the field points at the new one.
			sessionHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
			sessionHandler.sendEmptyMessage(MSG_WAITING_DIALOG);
			Log.v(TAG,"ConnectDVRTask onPreExecute()");
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Resets DVRDevice values before checkConnected decides whether a device link can be
			// attempted at all.
			DVRDevice.initializeValue();
			boolean result = DVRDevice.checkConnected(MainActivity.this);
			Log.v(TAG,"doInBackground result:"+result);
			if (result) {
				try {
					DVRDevice.setupDeviceInterface(MainActivity.this);
					int count = 0;
					// Polls every 300 ms while the state is CONNECTING. The do-while always sleeps
					// at least once, and the count check allows 51 sleeps (about 15.3 s) before
					// the attempt is marked NO_CONNECTED and fails.
					do {
						Log.d(TAG,"doInBackground count:"+count);
						if (count > 50) {
							DVRDevice.setConnected(ConnStatus.NO_CONNECTED);
							return false;
						}
						count ++;
						Thread.sleep(300);
					} while (DVRDevice.DEVICE_Conn == ConnStatus.CONNECTING);
					if (DVRDevice.DEVICE_Conn == ConnStatus.CONNECTED) {
						DeviceInterface mDevice = DVRDevice.getDeviceInterface(); 
						// Listeners are added only after the link is CONNECTED; onStop removes the
						// same seven when the device is still connected.
						mDevice.addSessionHoldListener(sessionHoldListener);
						mDevice.addNeedFormatCardListener(needFormatCardListener);
						mDevice.addStartRecordListener(startRecordListener);
						mDevice.addStopRecordListener(stopRecordListener);	
						mDevice.addCardFullListener(cardFullListener);
						mDevice.addPrerecordListener(prerecordListener);
						mDevice.addSocketErrorListener(socketErrorListener);
						Thread.sleep(300);
						// Opens the window in which a socket error schedules an automatic
						// reconnect; it closes again after the language request below.
						isReconnect = true;
						DeviceStatus status = mDevice.getDeviceStatus();
						Thread.sleep(300);
						VideoResolution resolution = mDevice.getVideoResolution();
						// Only the three listed resolutions get a label; any other value stores an
						// empty string in the preference.
						String videoInform = "";
						if (resolution == VideoResolution.RESOLUTION_1280_720_30P) {
							videoInform = "1280x720 30p";
						} else if (resolution == VideoResolution.RESOLUTION_1280_720_60P) {
							videoInform = "1280x720 60p";
						} else if (resolution == VideoResolution.RESOLUTION_1920_1080_30P) {
							videoInform = "1920x1080 30p";
						}
						PreferenceUtils.setVideoResolution(settingPreferences, videoInform);
						

						_systemModeSetting = mDevice.getSystemMode();
						
						// Order matters: a session hold or dropped link during the status reads
						// fails the attempt before recording or time-lapse state is copied into
						// DVRDevice.DEVICE_Action.
						if (DVRDevice.DEVICE_Conn == ConnStatus.SESSION_HOLD) {
							result = false;
						} else if (DVRDevice.DEVICE_Conn == ConnStatus.NO_CONNECTED) {
							result = false;
						} else if (status == DeviceStatus.RECORD) {
							DVRDevice.DEVICE_Action = ActionStatus.START_RECORD;
						} else if (DVRDevice.getDeviceInterface().isTimelapseRunning()) {
							DVRDevice.DEVICE_Action = ActionStatus.START_TIME_LAPSE;
						}
						// Chooses the device language from the app locale string, falling back to
						// ENG for any locale not listed.
						Locale locale = getResources().getConfiguration().locale;
						String current_language = locale.toString();
						if (current_language.equals(Locale.TAIWAN.toString())|| current_language.equals(Locale.CHINA.toString())) {
							mDevice.asyncSetLanguage(LanguageSetting.CHT, null);
						} else if (current_language.equals(Locale.JAPAN.toString()) || current_language.equals(Locale.JAPANESE.toString())) {
							mDevice.asyncSetLanguage(LanguageSetting.CHS, null);
						} else {
							mDevice.asyncSetLanguage(LanguageSetting.ENG, null);
						}
						isReconnect = false;
					} else {
						result = false;
					}
				} catch (NullPointerException e) {
					result = false;
					DVRDevice.setConnected(ConnStatus.NO_CONNECTED);
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
					result = false;
					DVRDevice.setConnected(ConnStatus.NO_CONNECTED);
				}
			} else {
				// With no device link, internet reachability is checked only on first start-up;
				// onPostExecute uses it to decide between the login prompt and the
				// device-not-found dialog.
				DVRDevice.setConnected(ConnStatus.NO_CONNECTED);
				if(PreferenceUtils.getFirstStartUp(getPreferences(MODE_PRIVATE))){
					isInternetAvailable = DVRDevice.checkAsusWebstorageConnection();
				}
			}
			return result;
		}
		
		@Override
		protected void onCancelled(Boolean aBoolean) {
			super.onCancelled(aBoolean);
			isWifiAssociating = false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (!isCancelled()) {
				// Cleared here and set true again in onCreate and whenever onResume finds no
				// connection.
				DVRDevice.EMRG_STATUS_APP_START = false;
				boolean isDismiss = false;
				// While NFC or Wi-Fi work is running, the waiting dialog stays up; on success it
				// is dismissed below, and isDismiss prevents sending the dismiss twice.
				if ((!isWifiAssociating) && !isNFCTask()) {
					sessionHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
					isDismiss = true;
				}
				if (result) {
					// The icon reflects the mode read during the connection: car mode gets the car
					// image, any other mode the camera image.
					if (_systemModeSetting == SystemModeSetting.CAR_MODE) {
						mConnectedLight.setImageResource(R.drawable.car_connect);
					} else {
						mConnectedLight.setImageResource(R.drawable.camera_connect);
					}
					if (!isDismiss) {
						sessionHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
					}
					// A completed connection ends any Wi-Fi association started from an NFC tag.
					associatedSSID = "";
					isWifiAssociating = false;
					if (mTabHost.getCurrentTab() == 0) {
						String curTag = mTabHost.getCurrentTabTag();
						PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
						if (previewFragment != null) {
							previewFragment.restartLiveView();
						}
					}
				} else {
					mConnectedLight.setImageResource(R.drawable.camera_disconnect);
					// Failure routing: a session hold gets its own dialog; otherwise a first
					// start-up with internet access offers login, and anything else shows
					// device-not-found.
					if (DVRDevice.DEVICE_Conn == ConnStatus.SESSION_HOLD) {
						sessionHandler.sendEmptyMessage(MSG_SESSION_HOLD);
					} else {
						if (!isFinishing()) {
							if (PreferenceUtils.getFirstStartUp(getPreferences(MODE_PRIVATE)) && isInternetAvailable) {
								sessionHandler.sendEmptyMessage(MSG_FIRST_TIME_LAUNCH);
							} else {
								Log.v(TAG,"ConnectDVRTask onPostPone MSG_DEVICENOTFOUND");
								sessionHandler.sendEmptyMessage(MSG_DEVICENOTFOUND);
							}
						}
					}
					// On failure the preview stops live view, or the playback lists are cleared so
					// they are fetched again after a reconnect.
					if (mTabHost.getCurrentTab() == 0) {
						String curTag = mTabHost.getCurrentTabTag();
						PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
						if (previewFragment != null) {
							previewFragment.stopLiveView();
						}
					} else if (mTabHost.getCurrentTab() == 1) {
						String curTag = mTabHost.getCurrentTabTag();
						PlaybackFragment playbackFragment = (PlaybackFragment) getSupportFragmentManager().findFragmentByTag(curTag);
						if (playbackFragment != null) {
							playbackFragment.videoListItems = null;
							playbackFragment.photoListItems = null;
						}
					}
				}
				// After either result, the preview tab redraws; if another tab is open while the
				// device is recording or in time-lapse, the user is moved to the preview; the
				// settings tab refreshes its values.
				if (mTabHost.getCurrentTab() == 0) {
					String curTag = mTabHost.getCurrentTabTag();
					PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
					if (previewFragment != null) {
						previewFragment.updateDevicePage();
					}
				} else if (DVRDevice.DEVICE_Action == ActionStatus.START_TIME_LAPSE ||
							DVRDevice.DEVICE_Action == ActionStatus.START_RECORD) {
					mTabHost.setCurrentTab(0);
				} else if (mTabHost.getCurrentTab() == 2) {
					String curTag = mTabHost.getCurrentTabTag();
					SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(curTag);
					if (settingsFragment != null) {
						settingsFragment.refresh();
					}
				}
			}
		}
	}
	
	/**
	 * Reads a network name and key from an NFC-F tag in the background and hands them to
	 * ConnectWifiTask; a null result shows device-not-found.
	 */
	private class NdefReaderTask extends AsyncTask<Tag, Integer, String> {
		protected String asus_text = "";
		protected String ssid = "";
		protected String pw = "";
		/**
		 * Progress code published once the tag read completes; onProgressUpdate vibrates on it.
		 */
		private int ASYNC_NFC_CONNECT_FINISH = 1;
		
		protected void onPreExecute() {
			super.onPreExecute();
			sessionHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
			sessionHandler.sendEmptyMessage(MSG_WAITING_DIALOG);
		}
		
		@Override
		protected String doInBackground(Tag... params) {
			// Expects exactly one Tag as its parameter.
			Tag tag = params[0];
			Ndef ndef = Ndef.get(tag);

			if (ndef != null) {
				NfcF nfcF = NfcF.get(tag);
				if (null != nfcF) {
					try {
						nfcF.connect();
						// Sends a read of 14 blocks built by nfcfCmdReadBlock; the tag is closed
						// right after the transceive, and again in finally.
						byte[] response = nfcF.transceive(nfcfCmdReadBlock(14));
						nfcF.close();
						publishProgress(ASYNC_NFC_CONNECT_FINISH);
						if (response == null) {
							return null;
						}
						String tmp_log = new String(response);
						int len = 0, i = 0;
						// Scans for the first byte equal to 7; all later offsets are counted from
						// it.
						while (i < response.length && response[i] != 7) {
							i++;
						}
						// Ensures response[len + 10] is inside the array; if no 7 is found, i
						// equals the length and the read fails with null.
						if (i + 11 >= response.length) {
							return null;
						}
						// Worked offsets: with the 7 at index 10, len is 11, block_data_start is
						// 22, and the first string starts at 22 + 16 + 48 = 86.
						len = i + 1;
						int block_len = response[len + 10];
						int block_data_start = len + 11;
						int start_idx = 48;
						int end_idx = block_data_start + 16 + start_idx;
						// The first string must equal the R.string.block0_text resource, otherwise
						// the tag is rejected with null.
						asus_text = readNullTerminated(response, end_idx);
						String temp_text = getResources().getString(R.string.block0_text);
						Log.d("NFC1", "block0 = " + asus_text + " block0Text:" + temp_text);
						if (!asus_text.equals(temp_text)) {
							return null;
						}
						// Following the example above, the SSID is read at 102, the key at 166 (64
						// bytes later) and the power-off marker at 230.
						start_idx += 16;
						end_idx = block_data_start + 16 + start_idx;
						ssid = readNullTerminated(response, end_idx);

						start_idx += 64;
						end_idx = block_data_start + 16 + start_idx;
						pw = readNullTerminated(response, end_idx);

						start_idx += 64;
						String poweroff = "";
						end_idx = block_data_start + 16 + start_idx;
						poweroff = readNullTerminated(response, end_idx);

						// A tag carrying "poweroff" at that offset closes the activity instead of
						// connecting.
						if (poweroff.equals("poweroff")) {
							MainActivity.this.finish();
							return null;
						}
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} finally {
						try {
							nfcF.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return ssid;
				}
			}
			// Reached only when the tag has no NfcF technology: returns the text of the first
			// well-known text record it can decode from the cached NDEF message.
			if (ndef != null) {
				NdefRecord[] records = ndef.getCachedNdefMessage().getRecords();
				for (NdefRecord ndefRecord : records) {
					if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN
							&& Arrays.equals(ndefRecord.getType(),
									NdefRecord.RTD_TEXT)) {
						try {
							return readText(ndefRecord);
						} catch (UnsupportedEncodingException e) {
		
						}
					}
				}
			}

			return null;
		}

		/**
		 * Returns "" when start is outside the array; otherwise reads up to the first zero byte or
		 * the end of the array, decoded with the platform default charset. Example: bytes
		 * 'a','b',0 from start 0 give "ab".
		 */
		private String readNullTerminated(byte[] data, int start) {
			if (start < 0 || start >= data.length) {
				return "";
			}
			int end = start;
			while (end < data.length && data[end] != 0) {
				end++;
			}
			return new String(data, start, end - start);
		}

		/**
		 * Example: status byte 0x02 has bit 7 clear, so UTF-8, and a 2-byte language code, so the
		 * text starts at index 3 and is payload.length - 3 bytes long.
		 */
		private String readText(NdefRecord record)
				throws UnsupportedEncodingException {
			/*
			 * Status byte: bit_7 defines encoding, bit_6 reserved for future
			 * use, must be 0, bit_5..0 length of IANA language code
			 */
			byte[] payload = record.getPayload();

			// Get the Text Encoding
			String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8"
					: "UTF-16";

			// Get the Language Code
			int languageCodeLength = payload[0] & 077;

			// Get the Text
			return new String(payload, languageCodeLength + 1, payload.length
					- languageCodeLength - 1, textEncoding);
		}
		
		/**
		 * A 100 ms vibration tells the user the tag was read and can be removed.
		 */
		protected void onProgressUpdate(Integer... intels) {
			if(intels[0].intValue() == ASYNC_NFC_CONNECT_FINISH){
				Vibrator vibr = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
			    vibr.vibrate(100);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (Build.VERSION.SDK_INT >= 11) {
					connectWifiTask = new ConnectWifiTask(ssid, pw);
					connectWifiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					connectWifiTask = new ConnectWifiTask(ssid, pw);
					connectWifiTask.execute();
				}
			} else if (!isFinishing()) {
				sessionHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
				sessionHandler.sendEmptyMessage(MSG_DEVICENOTFOUND);
			}
		}
	}
	
	/**
	 * Joins the Wi-Fi network read from the tag; success only configures it, and the following
	 * connectivity broadcast is what starts ConnectDVRTask.
	 */
	private class ConnectWifiTask extends AsyncTask<Void, Void, Boolean> {
		protected String networkSSID = "";
		protected String networkPass = "";
		
		ConnectWifiTask(String ssid, String pw) {
			this.networkSSID = ssid;
			this.networkPass = pw;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    
			// Turns Wi-Fi on if needed, then waits up to ten one-second sleeps for it to report
			// enabled, failing after that.
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}

			int count = 0;
			while (!wifiManager.isWifiEnabled()) {
				if (count >= 10) {
					return false;
				}
	
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
	
				}
				count++;
			}

			// Drops the current association before the configured networks are changed.
			wifiManager.disconnect();
			final List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
    
			// Saved configurations store the SSID in double quotes, so the name is wrapped before
			// comparing; only the first match is removed, and the association flag is set.
			for (final WifiConfiguration conf : list) {
				if (conf.SSID != null && conf.SSID.equals("\"" + networkSSID + "\"")) {
					wifiManager.removeNetwork(conf.networkId);
					wifiManager.saveConfiguration();
					isWifiAssociating = true;
					associatedSSID = conf.SSID;
					Log.w(TAG, "network: networkSSID " + networkSSID);
					break;
				}
			}

			// New WPA-PSK configuration, with the SSID and key quoted as the platform expects for
			// text values.
			WifiConfiguration conf = new WifiConfiguration();
			conf.SSID = "\"" + networkSSID + "\"";
			conf.preSharedKey = "\"" + networkPass + "\"";
			int networkId = wifiManager.addNetwork(conf);

			// addNetwork returns -1 on failure; enableNetwork with true also disables the other
			// saved networks so the device joins this one.
			if (networkId >= 0) {		
				if (wifiManager.enableNetwork(networkId, true)) {
					Log.i(TAG, "Associating to network " + conf.SSID);
					wifiManager.saveConfiguration();
					associatedSSID = conf.SSID;
					return true;
				} else {
					Log.w(TAG, "Failed to enable network " + conf.SSID);
				}
			} else {
				Log.w(TAG, "Unable to add network " + conf.SSID);
			}
	    
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only failure is handled here: the waiting dialog goes away and device-not-found is
			// shown.
			if (!result) {
				if (!isFinishing()) {
					sessionHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
					sessionHandler.sendEmptyMessage(MSG_DEVICENOTFOUND);
				}
			} 
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the tabs and action bar, works out whether Bluetooth is usable for the OBD
		// service, and marks the app start for DVRDevice.
		setContentView(R.layout.activity_main);
		mActionBar = findViewById(R.id.action_bar);
		Globals.setCurrentContext(this);

		//Get Screen Information
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Must be set before createIndicatorView runs below, since tab widths are computed from
		// SCREEN_WIDTH.
		SCREEN_WIDTH = metrics.widthPixels;
		SCREEN_HEIGHT = metrics.heightPixels;
		
		mConnectedLight = (ImageView) mActionBar.findViewById(R.id.connectlight);
		mConnectedLight.setEnabled(false);
		// The action bar carries the OBD context menu built in onCreateContextMenu.
		registerForContextMenu(mActionBar);
		
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// Tab order fixes the indices used throughout: 0 preview, 1 playback, 2 settings; each tag
		// comes from the maintab_array resource.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
        String[] mainTabText = getResources().getStringArray(R.array.maintab_array);
        mTabHost.addTab(mTabHost.newTabSpec(mainTabText[0]).setIndicator(createIndicatorView(0,mainTabText[0])),
                PreviewFragment.class, null);

        mTabHost.addTab(mTabHost.newTabSpec(mainTabText[1]).setIndicator(createIndicatorView(1,mainTabText[1])),
                PlaybackFragment.class, null);
        
        mTabHost.addTab(mTabHost.newTabSpec(mainTabText[2]).setIndicator(createIndicatorView(2,mainTabText[2])),
                SettingsFragment.class, null);

        // Both fields refer to the same per-activity preferences file returned by getPreferences.
        settingPreferences = getPreferences(MODE_PRIVATE);
        prefs = this.getPreferences(MODE_PRIVATE);
		triplog = TripLog.getInstance(this);
        // get Bluetooth device
		final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// The real OBD service is bound only when Bluetooth is already on, or when the
		// enable_bluetooth_preference flag lets the code try to switch it on; otherwise
		// doBindService uses the mock service.
		preRequisites = btAdapter != null && btAdapter.isEnabled();
		
		if (!preRequisites && btAdapter != null && prefs.getBoolean("enable_bluetooth_preference", false)) {
			// BluetoothAdapter.enable returns as soon as the switch-on starts, so true does not
			// mean the adapter is ready yet.
			preRequisites = btAdapter.enable();
		}
		
		DVRDevice.EMRG_STATUS_APP_START = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG,"onStart");
		
		connectionChangeReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Connectivity changes drive connect attempts for as long as the activity is started.
		registerReceiver(connectionChangeReceiver, filter);
		
		IntentFilter filter1 = new IntentFilter("com.teltario.icam.OPERATION_RESULT");
		registerReceiver(operationResult, filter1);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG,"onResume");
		
		Locale locale = getResources().getConfiguration().locale;
		String current_language = locale.toString();
		String previous_language = PreferenceUtils.getPrefLanguage(settingPreferences);
		// The first run records the locale; a later change, for example from en_US to zh_TW,
		// stores the new value and restarts the activity so resources reload in the new language.
		if (previous_language.equals("")) {
			PreferenceUtils.setPrefLanguage(settingPreferences, current_language);
		} else if (!previous_language.equals(current_language)) {
			PreferenceUtils.setPrefLanguage(settingPreferences, current_language);
			// Tells the coming onStop to skip device teardown during this restart.
			isRestart = true;   
			finish();  
			Intent intent = getIntent();  
			startActivity(intent);  
			return;
		}
		
		Log.v(TAG,"onResume end");
		doBindDownloadService();
		
		// Leftover dialogs are cleared only when no NFC or Wi-Fi work is showing its own waiting
		// dialog.
		if (!isNFCTask()) {
			sessionHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
		}
		
		// When already connected, resume ends here and any NFC intent is ignored.
		if (!DVRDevice.isConnected()) {
			DVRDevice.EMRG_STATUS_APP_START = true;
			((ICamApp)getApplicationContext()).interruptTask();
		} else {
			return;
		}
		 
		// Starts the tag reader only when the tag supports NfcF, then clears the intent action so
		// a later resume does not read the same tag again.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] techList = tag.getTechList();
			String searchedTech = NfcF.class.getName();

			for (String tech : techList) {
				if (searchedTech.equals(tech)) {
					ndefReaderTask = new NdefReaderTask();
					if (Build.VERSION.SDK_INT >= 11) { 
						ndefReaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tag);
					} else {
						ndefReaderTask.execute(tag);
					}
					break;
				}
			}
			getIntent().setAction("");
		}
	}
	
	/**
	 * Starts a connect attempt unless NFC or Wi-Fi work is running or an earlier attempt is still
	 * RUNNING; a finished or cancelled task is replaced by a new one.
	 */
	private void doConnectDVRTask() {
		if (!isNFCTask()) {
			if (connectDVRTask==null || connectDVRTask.getStatus() != AsyncTask.Status.RUNNING) {
				if(connectDVRTask!=null){
					Log.v(TAG,"doConnectDVRTask :"+connectDVRTask.getStatus());
				}
				connectDVRTask = new ConnectDVRTask();
				// Uses THREAD_POOL_EXECUTOR on API 11 and up so the attempt is not queued behind
				// other AsyncTasks on the serial executor.
				if (Build.VERSION.SDK_INT >= 11) {
					connectDVRTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					connectDVRTask.execute();
				}
			}
		}
	} 
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Tags that arrive while the activity is already running take the same path as in
		// onResume, and are ignored when the device is connected.
		super.onNewIntent(intent);
		if (DVRDevice.isConnected()) {
			return;
		}
		
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] techList = tag.getTechList();
			String searchedTech = NfcF.class.getName();

			for (String tech : techList) {
				if (searchedTech.equals(tech)) {
					ndefReaderTask = new NdefReaderTask();
					if (Build.VERSION.SDK_INT >= 11) { // Honeycomb
						ndefReaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tag);
					} else {
						ndefReaderTask.execute(tag);
					}
					break;
				}
			}
			getIntent().setAction("");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Receivers are always unregistered here to balance onStart; device teardown is skipped
		// only for the language restart.
		super.onStop();
		unregisterReceiver(connectionChangeReceiver);
		unregisterReceiver(operationResult);
		if (!isRestart) {
			if (connectDVRTask != null && !connectDVRTask.isCancelled()) {
				// cancel(true) interrupts the task's sleeps, so doInBackground ends with
				// NO_CONNECTED and onCancelled runs instead of onPostExecute.
				connectDVRTask.cancel(true);
			}
			// Detaches the same seven listeners ConnectDVRTask registered, so the device interface
			// keeps no callbacks into a stopped activity.
			if (DVRDevice.isConnected()) {
				DVRDevice.getDeviceInterface().removeSessionHoldListener(sessionHoldListener);
				DVRDevice.getDeviceInterface().removeStartRecordListener(startRecordListener);
				DVRDevice.getDeviceInterface().removeStopRecordListener(stopRecordListener);
				DVRDevice.getDeviceInterface().removeNeedFormatCardListener(needFormatCardListener);
				DVRDevice.getDeviceInterface().removeCardFullListener(cardFullListener);
				DVRDevice.getDeviceInterface().removePrerecordListener(prerecordListener);
				DVRDevice.getDeviceInterface().removeSocketErrorListener(socketErrorListener);
			}
			// Only a held or dropped session is released; a live connection is kept across stop
			// and start.
			if (DVRDevice.DEVICE_Conn == ConnStatus.SESSION_HOLD || DVRDevice.DEVICE_Conn == ConnStatus.NO_CONNECTED) {
				DVRDevice.release(TAG);
			}
		} else {
			isRestart = false;
		}
		doUnbindDownloadService();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the OBD polling chain so it does not keep rescheduling after the activity is gone.
		sessionHandler.removeCallbacks(mQueueCommands);
		super.onDestroy();
	}
	
	/**
	 * With enable true, every tab switches normally on click. With false, tabs other than 0 either
	 * warn during recording or ignore clicks; tab 0 keeps its current listener.
	 */
	public void setTabHostEnable(boolean enable) {
		if(enable) {
			for (int i =0; i < mTabHost.getTabWidget().getTabCount(); i++) {
				final int index = i;
				TabWidget tabWidget = mTabHost.getTabWidget();
				View mTabView = tabWidget.getChildTabViewAt(index);
				mTabView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								mTabHost.setCurrentTab(index);
							}
						});
			}
		} else {
			for (int i =0; i < mTabHost.getTabWidget().getTabCount(); i++) {
				final int index = i;
				if(index != 0) {
					if(DVRDevice.DEVICE_Action == ActionStatus.START_RECORD) {
						TabWidget tabWidget = mTabHost.getTabWidget();
						View mTabView = tabWidget.getChildTabViewAt(index);
						mTabView.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										if (warningInRecordDialog == null
												|| !warningInRecordDialog.isShowing()) {
											if(DVRDevice.isEmergencyStart){
												showEMRGWarningDialog();
											}else{
												showWarningDialog();
											}
										}
									}
								});
					} else {
						TabWidget tabWidget = mTabHost.getTabWidget();
						View mTabView = tabWidget.getChildTabViewAt(index);
						mTabView.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										Log.d(TAG,"setTabHostEnable onClick");
									}
								});
					}
				}	
			}
		}
	}
	
	/**
	 * Emergency-recording warning; its only button closes the dialog without stopping anything.
	 */
	private void showEMRGWarningDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        TextView content = (TextView) getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.emrg_warning_in_recording);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    }
                });
        builder.setView(content);
        warningInRecordDialog = builder.create();
        warningInRecordDialog.show();
	}
	
	/**
	 * Confirming stops recording through the fragment of the current tab; cancel leaves recording
	 * running.
	 */
	private void showWarningDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        TextView content = (TextView) getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.warning_in_recording);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	String curTag = mTabHost.getCurrentTabTag();
						PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
						if (previewFragment != null) {
							previewFragment.stopRecordWithCommand();
						}
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener(){
                	public void onClick(DialogInterface dialog, int which) {
                        	
                    }
                });
        builder.setView(content);
        warningInRecordDialog = builder.create();
        warningInRecordDialog.show();
	}
	
	/**
	 * Each indicator is a third of the screen wide with weight 1.0; on a 1080-pixel-wide screen
	 * that is 360 pixels, with the height taken from main_indicator_height.
	 */
	private View createIndicatorView(int index, String title) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		TextView tabIndicator = (TextView) inflater.inflate(R.layout.maintab_indicator, mTabHost.getTabWidget(), false);
		tabIndicator.setText(title);
		int mHeight = (int) getResources().getDimension(R.dimen.main_indicator_height);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(SCREEN_WIDTH/3, mHeight, 1.0f);
		tabIndicator.setLayoutParams(ll);
		return tabIndicator;
	} 

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Landscape goes fullscreen and hides the action bar and tabs, leaving the tab content
		// alone on screen; portrait restores both.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        mActionBar.setVisibility(View.GONE);
	        mTabHost.getTabWidget().setVisibility(View.GONE);
	    } else{
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
	                             WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        mActionBar.setVisibility(View.VISIBLE);
	        mTabHost.getTabWidget().setVisibility(View.VISIBLE);
	    }
	}
	
	public void dismissOffLineWarningDialog() {
		if (warningInOfflineDialog != null) {
			warningInOfflineDialog.dismiss();
		}
	}
	
	/**
	 * The offline warning is built once and reused on later calls.
	 */
	public void showOffLineWarningDialog() {
		if (warningInOfflineDialog != null) {
			warningInOfflineDialog.show();
		} else {
			warningInOfflineDialog = createOffLineWarningMessage();
			warningInOfflineDialog.show();
		}
	}
	
	private Dialog createOffLineWarningMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        TextView content = (TextView) getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.offline_warning);
        builder.setPositiveButton(R.string.continue_connect,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					// Continue restarts the preview countdown timer when the preview tab is
    					// open, and retries the connection if the device is not connected.
    					if (mTabHost.getCurrentTab() == 0) {
    						String curTag = mTabHost.getCurrentTabTag();
    						PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
    						if (previewFragment != null) {
    							previewFragment.reStartCountDownTimer();
    						}
    					}
    					if (!DVRDevice.isConnected()) {
    						doRetryClick();
    					}
    				}
    			});
        builder.setView(content);
        Dialog dialog = builder.create();
        return dialog;
	}
	
	/**
	 * Prerecord warning: reconnect retries the device link, skip only closes the dialog.
	 */
	private void showPrerecordDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        TextView content = (TextView) getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.prerecord_warning);
        builder.setPositiveButton(R.string.reconnect,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					doRetryClick();
    				}
    			});

		builder.setNegativeButton(R.string.skip, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		
        builder.setView(content);
        prerecordDialog = builder.create();
        prerecordDialog.show();
	}
	
	/**
	 * First-launch prompt: log in opens the login dialog whose result goes to finishListener, and
	 * cancel ends with device-not-found.
	 */
	private void showFirstTimeLaunchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        TextView content = (TextView) getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.ask_to_login_aws);
        builder.setPositiveButton(R.string.log_in,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					// The first-startup flag is cleared on log in and cancel, so the prompt is
    					// not offered again after either choice.
    					PreferenceUtils.setFirstStartUp(getPreferences(MODE_PRIVATE), false);
    					AWSLoginDialog loginDialog = new AWSLoginDialog();
    					loginDialog.setAWSLoginFinishListener(finishListener);
    					loginDialog.show(getSupportFragmentManager(), "AWSAccountDialog");  
    				}
    			});
        
        // Register opens a registration page in the browser and leaves the first-startup flag set,
        // so the prompt can come back on a later failed connect while the internet is reachable.
        builder.setNeutralButton(R.string.register, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://webstorage.example/navigate/reg"));
        		startActivity(browserIntent);
        	}
		});
		
		builder.setNegativeButton(android.R.string.cancel, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PreferenceUtils.setFirstStartUp(getPreferences(MODE_PRIVATE), false);
						sessionHandler.sendEmptyMessage(MSG_DEVICENOTFOUND);
					}
				});
        builder.setView(content);
        firstLoginDialog = builder.create();
        firstLoginDialog.show();
		
	}
	
	private void showCardIsFullDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        TextView content = (TextView) getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.sdcard_isfull);
        builder.setPositiveButton(android.R.string.ok,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					
    				}
    			});
        builder.setView(content);
        cardFullDialog = builder.create();
        cardFullDialog.show();
	}
	
	/**
	 * Acknowledging a session hold tells the preview fragment to stop live view when the preview
	 * tab is open.
	 */
	private void showSessionHoldDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        TextView content = (TextView) getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.session_hold_info);
        builder.setPositiveButton(android.R.string.ok,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					if (mTabHost.getCurrentTab() == 0) {
    						String curTag = mTabHost.getCurrentTabTag();
    						PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
    						if (previewFragment != null) {
    							previewFragment.reStopLiveView();
    						}
    					}
    				}
    			});
        builder.setView(content);
        sessionHolderDialog = builder.create();
        sessionHolderDialog.show();
	}
	
	/**
	 * Skip closes the dialog; format first stops a running recording and formats only after the
	 * stop succeeds, otherwise it formats at once.
	 */
	private void showSuggestFormatSDCardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        TextView content = (TextView) getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.suggest_format_sd_card_info);
        builder.setPositiveButton(R.string.skip,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					
    				}
    			});
        builder.setNegativeButton(R.string.format_sd_card, new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				if (DVRDevice.DEVICE_Action == ActionStatus.START_RECORD) {
            				DVRDevice.getDeviceInterface().asyncStopRecord(new OnOperationCompleteListener() {
        						@Override
        						public void onComplete(boolean result) {
        							if (result) {
        								DVRDevice.DEVICE_Action = ActionStatus.NONE;
        								if (mTabHost.getCurrentTab() == 0) {
        									sessionHandler.sendEmptyMessage(MSG_NOTIFY_PREVIEW_FRAGMENT);
    									}
        								// Goes through the handler so the format starts 2000 ms
        								// after the stop succeeded.
        								sessionHandler.sendEmptyMessage(MSG_FORMAT_SDCARD);
        							}
        						}
        						
        						@Override
        						public void onReturnInfo(ReturnInfo info) {
        							
        						}
        					});
            			} else {
            				doFormatSDCard();
            			}
        			}
		});
        builder.setView(content);
        suggestFormatSDCardDialog = builder.create();
        suggestFormatSDCardDialog.show();
	}
	/**
	 * Formats the card, then always sends MSG_STAR_RECORD whatever the result, and broadcasts the
	 * result so operationResult shows a toast.
	 */
	private void doFormatSDCard() {
		DVRDevice.getDeviceInterface().asyncFormatSD(new OnOperationCompleteListener() {
			@Override
			public void onComplete(boolean result) {
				sessionHandler.sendEmptyMessage(MSG_STAR_RECORD);
				Intent intent = new Intent("com.teltario.icam.OPERATION_RESULT");
				intent.putExtra(COMMAND, "operate");
				intent.putExtra(IS_OPERATION_RESULT_KEY, result);
				sendBroadcast(intent);
			}
			
			@Override
			public void onReturnInfo(ReturnInfo info) {
				
			}
		});
	}
	
	public void doSkipClick() {
	}
	
	/**
	 * Does nothing while an attempt is RUNNING; otherwise releases the device and starts a fresh
	 * attempt 1000 ms later.
	 */
	public void doRetryClick() {
		if (connectDVRTask==null || connectDVRTask.getStatus() != AsyncTask.Status.RUNNING) {
			DVRDevice.release(TAG);
			sessionHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doConnectDVRTask();
				}
			}, 1000);
		}
	}

	public void doWiFiSettingClick() {
		startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
	}
	
	/**
	 * Builds an NFC-F read command for blocks 0 to len-1 using the constants below. len must fit
	 * in a signed byte (at most 127); larger values wrap negative when cast and the Block
	 * allocation throws.
	 */
	byte[] nfcfCmdReadBlock(int len) {
		byte[] Polling = { 0x02, (byte) 0xFE, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		byte[] Read = { 0x06 };
		byte[] Service_File = { 0x01 };
		byte[] Services_List = { 0x00, 0x09 }; // Lo-Hi code is 0x0900
		// Number of Blocks, each block is 16 bytes
		byte[] Num_Block = { (byte) len };
		// Two bytes per block: an element flag and the block number.
		byte[] Block = new byte[Num_Block[0] * 2];
		// Block number references, starting at 0x0000
		for (int i = 0; i < Num_Block[0]; i++) {
			Block[i * 2] = (byte) 0x80; // special case for blocks 0-255
			Block[(i * 2) + 1] = (byte) i; // starting block is zero, so
											// initially the block number
											// matches the array number
		}
		// Command length is 1 + 1 + 8 + 1 + 2 + 1 + 2 * len; for the 14 blocks NdefReaderTask asks
		// for that is 42 bytes, and the first byte holds that total.
		int offset = 1;
		// build up command
		byte[] Cmd = new byte[offset + Read.length + Polling.length
				+ Service_File.length + Services_List.length + Num_Block.length
				+ Block.length];
		// Length byte
		Cmd[0] = (byte) (Cmd.length);
		// Command byte
		Cmd[offset] = Read[0];
		offset++;
		// Polling
		for (int i = 0; i < Polling.length; i++)
			Cmd[offset + i] = Polling[i];
		offset += Polling.length;
		// Services Number
		Cmd[offset] = Service_File[0];
		offset++;
		// Service List
		Cmd[offset] = Services_List[0]; // Lo
		offset++;
		Cmd[offset] = Services_List[1]; // Hi
		offset++;
		// Number of blocks
		Cmd[offset] = Num_Block[0];
		offset++;
		// block list
		for (int i = 0; i < Num_Block[0]; i++) {
			Cmd[(i * 2) + offset] = Block[i * 2]; // element flag
			Cmd[(i * 2) + 1 + offset] = Block[(i * 2) + 1]; // block number
		}
		offset += Block.length;
		for (int i = 0; i < Cmd.length; i++) {

		}
		return Cmd;
	}
	
	/**
	 * Skipped while finishing; dismissAllowingStateLoss avoids the exception a normal dismiss
	 * throws after the state has been saved.
	 */
	private void dismissAllDialogs() {
		if (!isFinishing()) {
			if (waitingDialog != null) {
				waitingDialog.dismissAllowingStateLoss();
			}
			
			if (deviceNotFoundDialog != null) {
				deviceNotFoundDialog.dismissAllowingStateLoss();
			}
		}
	}
	
	/**
	 * Adds a new waiting dialog and commits with state loss allowed, so a request posted after
	 * onSaveInstanceState does not throw.
	 */
	private void showWaitingDialogs() {
		waitingDialog = WaitingDialog.newInstance(0);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(waitingDialog, "Waiting");
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Shown only when no NFC or Wi-Fi work is running, the activity is not finishing, and neither
	 * the prerecord nor the offline dialog is up. Any fragment already tagged DeviceNotFound is
	 * removed in the same transaction, so one copy is on screen at a time.
	 */
	public void showDeviceNotFoundDialog() {
		if (!isNFCTask() && !isWifiAssociating && !isFinishing() &&
				(prerecordDialog == null || !prerecordDialog.isShowing()) &&
				(warningInOfflineDialog == null || !warningInOfflineDialog.isShowing())) {
			if (deviceNotFoundDialog != null) {
				deviceNotFoundDialog.dismissAllowingStateLoss();
				deviceNotFoundDialog = DeviceNotFoundDialog.newInstance();
			} else {
				deviceNotFoundDialog = DeviceNotFoundDialog.newInstance();
			}
			
			Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("DeviceNotFound");
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (dialogFragment != null) {
				ft.remove(dialogFragment);
			}
			ft.add(deviceNotFoundDialog, "DeviceNotFound");
			ft.commitAllowingStateLoss();
		}
	}
	
	private void doEmergencyDownload() {
		
	}
	
	/**
	 * True while either the tag reader or the Wi-Fi join task is RUNNING; connect attempts and
	 * dialog dismissals check it so they do not interfere with the NFC flow.
	 */
	private boolean isNFCTask() {
		return (((ndefReaderTask != null) && (ndefReaderTask.getStatus() == AsyncTask.Status.RUNNING)) ||
				((connectWifiTask != null) && (connectWifiTask.getStatus() == AsyncTask.Status.RUNNING)));
	}
	
	/**
	 * Car mode shows the car icon, wearable mode the camera icon, and any other value, including
	 * null, the disconnected icon.
	 */
	public void changeFlashLight(SystemModeSetting mode) {
		if (mode == SystemModeSetting.CAR_MODE) {
			mConnectedLight.setImageResource(R.drawable.car_connect);
		} else if (mode == SystemModeSetting.WEARABLE_MODE) {
			mConnectedLight.setImageResource(R.drawable.camera_connect);
		} else {
			mConnectedLight.setImageResource(R.drawable.camera_disconnect);
		}
	}
	
	private void doUnbindDownloadService() {
		if (isBound) {
			unbindService(myLocalServiceConnection);
			isBound = false;
		}
	}

	/**
	 * Binds with BIND_AUTO_CREATE; isBound becomes true only in onServiceConnected.
	 */
	private void doBindDownloadService() {
		if (!isBound) {
			Intent intent = new Intent(this, DownloadService.class);
			bindService(intent, myLocalServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private ServiceConnection myLocalServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder iBinder) {
			// The binder is cast to DownloadService.MyIBinder, so this connection is meant only
			// for a DownloadService in this process.
			DownloadService.MyIBinder myIBinder = (DownloadService.MyIBinder)iBinder;
			mDownloadService = (DownloadService) myIBinder.getService();
			isBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isBound = false;
		}
	};
	
	/**
	 * Handles the result of an executed OBD command job.
	 */
	public void stateUpdate(ObdCommandJob job) {
		// Command names are turned into enum names by LookUpCommand; a failed job shows its raw
		// result, any other state its formatted result. SPEED and ENGINE_RPM also go to the
		// preview fragment of the current tab.
		Log.d(TAG, "stateUpdate");
		
		String cmdName = LookUpCommand(job.getCommand().getName());
		String cmdResult = "";
		if (job.getState().equals(ObdCommandJobState.EXECUTION_ERROR)) {
			cmdResult = job.getCommand().getResult();
		} else {
			cmdResult = job.getCommand().getFormattedResult();
		}
		String curTag = mTabHost.getCurrentTabTag();
		PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
		if (previewFragment != null) {
			if(cmdName.equals("SPEED")){
				previewFragment.setSpeedText(cmdResult);
			} else if(cmdName.equals("ENGINE_RPM")) {
				previewFragment.setRpmText(cmdResult);
			}
		}

		// Keeps the latest result per command name until mQueueCommands clears the map for the
		// next batch.
		commandResult.put(cmdName, cmdResult);
	}
	
	private static final int GET_DTC = 5;
	private static final int SAVE_TRIP_NOT_AVAIBLE = 11;
	private static final int SETTINGS = 4;
	private static final int START_LIVE_DATA = 2;
	private static final int STOP_LIVE_DATA = 3;
	private static final int TRIPS_LIST = 10;
	private SharedPreferences prefs;
	private TripLog triplog;
	private TripRecord currentTrip;
	/**
	 * Builds the context menu and enables its items by the OBD service state.
	 */
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		// Registered on the action bar in onCreate. While the OBD service runs only stop is
		// enabled; otherwise start, DTC and settings are enabled and stop is disabled.
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.dvr_menu, menu);

		MenuItem itemStart = menu.findItem(R.id.start_live_data);
		MenuItem itemStop = menu.findItem(R.id.stop_live_data);
		MenuItem itemSettings = menu.findItem(R.id.settings);
		MenuItem itemDTC = menu.findItem(R.id.get_dtc);

		if (service != null && service.isRunning()) {
			itemDTC.setEnabled(false);
			itemStart.setEnabled(false);
			itemStop.setEnabled(true);
			itemSettings.setEnabled(false);
		} else {
			itemDTC.setEnabled(true);
			itemStop.setEnabled(false);
			itemStart.setEnabled(true);
			itemSettings.setEnabled(true);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handled items return true; anything else is passed to the default handling.
		boolean ret = true;
		
		switch (item.getItemId()) {
		case R.id.start_live_data:
			startLiveData();
			break;
		case R.id.stop_live_data:
			stopLiveData();
			break;
		case R.id.get_dtc:
			getTroubleCodes();
			break;
		case R.id.trips:
			startActivity(new Intent(this, TripListActivity.class));
			break;
		case R.id.settings:
			updateConfig();
			break;
		default:
			ret = super.onContextItemSelected(item);
		}
		
		return ret;
	}
	
	private void startLiveData() {
		Log.d(TAG, "Starting live data..");
		
		// Binding is asynchronous: the service starts in serviceConn.onServiceConnected, and
		// polling does nothing until then.
		doBindService();
		
		// A null trip shows the SAVE_TRIP_NOT_AVAIBLE dialog, and live data still starts.
		currentTrip = triplog.startTrip();
		if (currentTrip == null) {
			showDialog(SAVE_TRIP_NOT_AVAIBLE);
		}
		
		// Removing before posting keeps a single polling chain even if live data is started twice.
		sessionHandler.removeCallbacks(mQueueCommands);
		sessionHandler.post(mQueueCommands);
		
		infoTextEnable(true);
	}
	
	/**
	 * isServiceBound is set in serviceConn and cleared on unbind or loss; service is the gateway
	 * bound there.
	 */
	private boolean isServiceBound;
	private AbstractGatewayService service;
	/**
	 * Commands of the actions you want to send to the ELM327.
	 */
	private final Runnable mQueueCommands = new Runnable() {
		// Queues a new batch only when the running service has drained its queue, then reschedules
		// itself after the OBD update period read from prefs; the chain ends only through
		// removeCallbacks in stopLiveData or onDestroy.
		public void run() {
			/*
			 * If values are not being updated, try to send another command.
			 * This is a communication failsafe.
			 */
			if (service != null && service.isRunning() && service.queueEmpty()) {
				queueCommands();
				commandResult.clear();
			}
			
			// run again after the configured update period
			sessionHandler.postDelayed(mQueueCommands,
					ConfigActivity.getObdUpdatePeriod(prefs));
		}
	};
	
	/**
	 * Queues the configured commands that are enabled in the preferences.
	 */
	private void queueCommands() {
		// Each command from ObdConfig is queued unless a preference with the command's name is
		// false; a missing preference counts as enabled.
		if (isServiceBound) {
			for (ObdCommand Command : ObdConfig.getCommands()) {
				if (prefs.getBoolean(Command.getName(), true))
					service.queueJob(new ObdCommandJob(Command));
			}
		}
	}
	
	/**
	 * Decided in onCreate from the Bluetooth adapter state; it picks the real or the mock gateway
	 * in doBindService.
	 */
	private boolean preRequisites = false;
	private ServiceConnection serviceConn = new ServiceConnection() {
		// Gives the service this activity as its context before starting it; if startService fails
		// with an IOException, the binding is undone right away.
		public void onServiceConnected(ComponentName className, IBinder binder) {
			Log.d(TAG, className.toString() + " service is bound");
			isServiceBound = true;
			service = ((AbstractGatewayService.AbstractGatewayServiceBinder) binder)
					.getService();
			service.setContext(MainActivity.this);
			Log.d(TAG, "Starting live data");
			
			try {
				service.startService();
			} catch (IOException ioe) {
				Log.e(TAG, "Failure Starting live data");
				doUnbindService();
			}
		}

		// This method is *only* called when the connection to the service is
		// lost unexpectedly
		// and *not* when the client unbinds.
		// So the isServiceBound attribute should also be set to false when we unbind from the service.
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, className.toString() + " service is unbound");
			isServiceBound = false;
		}
		
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	};
	
	/**
	 * Bound services are never started with startService here, so the binding alone keeps them
	 * alive.
	 */
	private void doBindService() {
		if (!isServiceBound) {
			Log.d(TAG, "Binding OBD service..");
			if (preRequisites) {
				Intent serviceIntent = new Intent(this, ObdGatewayService.class);
				bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
			} else {
				Intent serviceIntent = new Intent(this, MockObdGatewayService.class);
				bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
			}
		}
	}
	
	/**
	 * Stops a running service before unbinding, and clears the flag itself because
	 * onServiceDisconnected is not called on a normal unbind.
	 */
	private void doUnbindService() {
		if (isServiceBound) {
			if (service.isRunning()) {
				service.stopService();
			}
			
			Log.d(TAG, "Unbinding OBD service..");
			unbindService(serviceConn);
			isServiceBound = false;
		}
	}
	
	/**
	 * Reverses startLiveData: stops polling, unbinds the service, closes the trip and hides the
	 * preview readouts.
	 */
	private void stopLiveData() {
		Log.d(TAG, "Stopping live data..");
		sessionHandler.removeCallbacks(mQueueCommands);
		
		doUnbindService();
		
		endTrip();
		
		infoTextEnable(false);
	}
	
	/**
	 * Stamps the end time and saves the trip; does nothing when no trip could be started.
	 */
	protected void endTrip() {
		if (currentTrip != null) {
			currentTrip.setEndDate(new Date());
			triplog.updateRecord(currentTrip);
		}
	}
	
	/**
	 * Shared results map; keys come from LookUpCommand.
	 */
	public Map<String, String> commandResult = new HashMap<String, String>();
	/**
	 * Reverse lookup: returns the enum constant name whose value equals txt, such as "SPEED" for
	 * the speed command's value, and returns txt unchanged when none matches.
	 */
	public static String LookUpCommand(String txt) {
		for (AvailableCommandNames item : AvailableCommandNames.values()) {
			if (item.getValue().equals(txt)) {
				return item.name();
			}
		}
		
		return txt;
	}

	/**
	 * Shows or hides the speed and RPM text on the preview fragment; if another tab is current,
	 * the lookup finds no preview fragment to change.
	 */
	private void infoTextEnable(boolean enable) {
		String curTag = mTabHost.getCurrentTabTag();
		PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(curTag);
		if (previewFragment != null) {
			if (enable) {
				previewFragment.enableTextVisibility(View.VISIBLE);
			} else {
				previewFragment.enableTextVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * start the ConfigActivity window
	 */
	private void updateConfig() {
		startActivity(new Intent(this, ConfigActivity.class));
	}
	
	private void getTroubleCodes() {
		startActivity(new Intent(this, TroubleCodesActivity.class));
	}
}
