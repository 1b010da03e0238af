/*
 * Backs an expandable settings list whose group titles come from a list and whose rows come from
 * two maps keyed by those titles: one holds row labels and one holds the values shown beside them.
 * Rows at certain group and child positions render as toggle buttons wired to the listeners held
 * in ToggleListeners, and every other row shows its value as grey text. Most toggle listeners
 * check the device connection, send the change to the device asynchronously, and then call the
 * SettingListener's refresh. Auto-record and motion detection are coupled through flags stored in
 * preferences and through warning dialogs. The warningDialog and loginDialog fields are shared, so
 * a new dialog replaces one that is still open.
 */
package com.teltario.icam.settings;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltario.icam.AWSLoginFinishListener;
import com.teltario.icam.BackgroundWork;
import com.teltario.icam.DVRDevice;
import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.aws.ASUSWebstorage;
import com.teltario.icam.settings.dialog.AWSLoginDialog;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;

import java.util.HashMap;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

/**
 * Adapter over three parallel structures: mListHeader gives group order, and for each title the
 * two maps hold arrays indexed by child position. The label array sets the row count, so each data
 * array must be at least as long as its label array.
 */
class SettingsExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Must be a MainActivity: the constructor, the dialogs and the login flow all cast it to one.
     */
    private Context mContext;
    private List<String> mListHeader; // header titles
    private HashMap<String, String[]> mListChildHeader; // child data in format of header title, child title
    private HashMap<String, String[]> mListChildData; // child data in format of header title, child data
    /**
     * One instance per adapter, so every row of a given kind shares the same listener object,
     * which acts on whichever button it receives.
     */
    private ToggleListeners toggleListeners;
    /**
     * Receives refresh calls after device operations and dialog choices so the settings screen can
     * redraw.
     */
    SettingsFragment.SettingListener mListener;

    private int redColor;
    /**
     * The activity's private preferences, which hold the stored auto-record and motion-detection
     * flags that the two coupled toggles read and write.
     */
    private SharedPreferences settingPreferences;
    /**
     * The open cloud login dialog, if any, kept so a second request can dismiss it before showing
     * a new one.
     */
    DialogFragment loginDialog;
    /**
     * The open warning dialog, shared by the auto-record, motion-detection and transfer warnings,
     * so that showing one dismisses any other still on screen.
     */
    Dialog warningDialog;

    public SettingsExpandableListAdapter(Context context, List<String> listHeader,
            HashMap<String, String[]> listChildHeader, HashMap<String, String[]> listChildData,
            SettingsFragment.SettingListener listener) {
        // The lists and maps are stored as passed in, so later changes made through setChildData
        // are visible to the caller's maps as well.
        this.mContext = context;
        this.mListHeader = listHeader;
        this.mListChildHeader = listChildHeader;
        this.mListChildData = listChildData;
        toggleListeners = new ToggleListeners();
        this.mListener = listener;
        redColor = mContext.getResources().getColor(R.color.setting_option_text_color);
        // getPreferences gives preferences scoped to this activity, unlike the application-wide
        // file the auto-upload listener uses.
        settingPreferences = ((MainActivity) context).getPreferences(Context.MODE_PRIVATE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group title first, then indexes that title's label array. A title with no
        // entry in the map makes get return null and the index throw a NullPointerException, and a
        // child position past the array end throws ArrayIndexOutOfBoundsException.
        return this.mListChildHeader.get(this.mListHeader.get(groupPosition))[childPosititon];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so they repeat across groups. This agrees with
        // hasStableIds returning false.
        return childPosition;
    }

    /**
     * Same lookup as getChild but in the value map, for example "true" or "false" for toggle rows
     * and display text for the others.
     */
    public String getChildData(int groupPosition, int childPosititon) {
        return this.mListChildData.get(this.mListHeader.get(groupPosition))[childPosititon];
    }

    public void setChildData(int groupPosition, int childPosititon, String value) {
        // Writes into the array held in the map, so the next getChildView for this position shows
        // the new value.
        this.mListChildData.get(this.mListHeader.get(groupPosition))[childPosititon] = value;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        final String childData = getChildData(groupPosition, childPosition);

        // The list passes back a recycled row when it has one, and a layout is inflated only when
        // it does not.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.settings_list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);

        final TextView txtListInfo = (TextView) convertView
                .findViewById(R.id.second_item_text);
        final ToggleButton toggleButton = (ToggleButton) convertView
                .findViewById(R.id.switch_btn);
        // reset data color
        txtListInfo.setTextColor(0xff888888);

        // The group and child pair selects the row kind. For example, GROUP_SYSTEM with
        // SYSTEM_TIME_STAMP binds timeStampOverlayListener, while any pair not listed here falls
        // through to the plain text branch.
        if (groupPosition == SettingsFragment.GROUP_SYSTEM && childPosition == SettingsFragment.SYSTEM_AUTO_RECORD) {
            setToggleButtonFunction(toggleButton, txtListInfo, childData,
                    toggleListeners.autoStartupRecordListener);
        }
        else if (groupPosition == SettingsFragment.GROUP_SYSTEM && childPosition == SettingsFragment.SYSTEM_VOICE_RECORDER) {
            setToggleButtonFunction(toggleButton, txtListInfo, childData, toggleListeners.switchMicrophoneListener);
        }
        else if (groupPosition == SettingsFragment.GROUP_SYSTEM && childPosition == SettingsFragment.SYSTEM_TIME_STAMP) {
            setToggleButtonFunction(toggleButton, txtListInfo, childData,
                    toggleListeners.timeStampOverlayListener);
        }
        else if (groupPosition == SettingsFragment.GROUP_SYSTEM && childPosition == SettingsFragment.SYSTEM_MOTION_DETECTION) {
            setToggleButtonFunction(toggleButton, txtListInfo, childData,
                    toggleListeners.motionDetectionListener);
        }
        else if(groupPosition == SettingsFragment.GROUP_AUTO_UPDATE && childPosition == 0){
        	setToggleButtonFunction(toggleButton, txtListInfo, childData, toggleListeners.autoUploadListener);
        }
        else if(groupPosition == SettingsFragment.GROUP_CAMERA && childPosition == SettingsFragment.CAMERA_ULTRA_WIDE_ANGEL_MODE){
        	setToggleButtonFunction(toggleButton, txtListInfo, childData, toggleListeners.ultraWideAngleListener);
        }
        else {
            // Text rows hide the toggle, because a recycled row may have been a toggle row before.
            txtListInfo.setText(childData);
            txtListInfo.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Turns a row into a toggle row by hiding the value text and setting the button's checked
     * state from the value string before attaching the given listener.
     */
    private void setToggleButtonFunction(ToggleButton toggleButton,
            final TextView txtListInfo, final String childData, ToggleChangeListener changeListener) {
        txtListInfo.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);
        // The listener is detached before setChecked so that binding a recycled row does not fire
        // a change and send a command to the device. It is reattached afterwards.
        toggleButton.setOnCheckedChangeListener(null);
        // A null value leaves the checked state the recycled button already had. Only the exact
        // string "true" checks it, so "TRUE" or "1" leave it unchecked.
        if (childData != null) {
            if (childData.equals(Boolean.TRUE.toString())) {
                toggleButton.setChecked(true);
            } else {
                toggleButton.setChecked(false);
            }
        }
        toggleButton.setOnCheckedChangeListener(changeListener);
        // Device toggles also get a click listener that shows the device-not-found dialog when
        // disconnected, unless the activity is finishing. The change listener separately flips the
        // button back.
        if(changeListener != toggleListeners.autoUploadListener){
            toggleButton.setOnClickListener(new View.OnClickListener() {

				@Override
                public void onClick(View v) {
                    if (!DVRDevice.isConnected() && mContext != null && !((MainActivity)mContext).isFinishing()) {
						((MainActivity) mContext).showDeviceNotFoundDialog();
                    }
                }
            });
        } 
    	else if(changeListener == toggleListeners.autoUploadListener){
        	// The auto-upload toggle has its click listener cleared, because a recycled button may
        	// still carry the device-not-found listener from an earlier row.
        	toggleButton.setOnClickListener(null);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The row count comes from the label array length, so getChildData may index up to that
        // length minus one in the value array.
        return this.mListChildHeader.get(this.mListHeader.get(groupPosition)).length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mListHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, and are therefore only stable while the header list keeps its
        // order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // Group rows are recycled in the same way as child rows, and only their title text is
        // rebound.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.settings_list_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.first_group_text);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds one change listener per toggle kind. Most revert the button when the device is not
     * connected and otherwise send the new state to the device.
     */
    public class ToggleListeners {
        /**
         * When connected, sends the lane setting asynchronously and refreshes only on success.
         * When disconnected, the button is set back to the opposite of the requested state.
         */
        public ToggleChangeListener ldwsListener = new ToggleChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkConnected()) {
                    DVRDevice.getDeviceInterface().asyncSetLDWS(isChecked,
                            new DeviceInterface.OnOperationCompleteListener() {

							@Override
                            public void onReturnInfo(ReturnInfo returnInfo) {
                            }

                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    mListener.refresh();
                                }
                            }
                        });
                } else {
                    buttonView.setChecked(!isChecked);
                }
            }
        };

        public ToggleChangeListener fcwsListener = new ToggleChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The base onCheckedChanged has an empty body, so this call adds no behaviour.
                super.onCheckedChanged(buttonView, isChecked);
                if (checkConnected()) {
                    DVRDevice.getDeviceInterface().asyncSetFCWS(isChecked,
                            new DeviceInterface.OnOperationCompleteListener() {

							@Override
                            public void onReturnInfo(ReturnInfo returnInfo) {
							}

                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    mListener.refresh();
                                }
                            }
                        });
                } else {
                    buttonView.setChecked(!isChecked);
                }
            }
        };
        public ToggleChangeListener stabilizationListener = new ToggleChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkConnected()) {
                    // Writes the setting straight onto the device settings object with no
                    // completion callback, then refreshes at once.
                    DVRDevice.getDeviceInterface().getDeviceSettings().setStabilizationEnable(isChecked);
                    mListener.refresh();
                } else {
                    buttonView.setChecked(!isChecked);
                }
            }
        };

        /**
         * Turning auto-record on goes straight to the device. Turning it off while the stored
         * motion-detection flag is set asks first, because the dialog's OK path turns both
         * features off together.
         */
        public ToggleChangeListener autoStartupRecordListener = new ToggleChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkConnected()) {
                    if (isChecked) {
                        turnOnStartupRecord(isChecked);
                    } else {
                        // check motion detection status
                        if (PreferenceUtils.getIsMotionDetection(settingPreferences)) {
                            // if motion detection is on, shows a warning dialog
                            showStartUpWarningDialog(buttonView);
                        } else {
                            turnOnStartupRecord(isChecked);
                        }
                    }
                } else {
                    buttonView.setChecked(!isChecked);
                }
            }

            // The stored motion-detection flag takes the requested value when the device call
            // succeeds, then the screen refreshes.
            private void turnOnMotionDetection(final boolean isOn) {
                // Refreshes whether or not the call succeeds, so the screen can show the device's
                // state after a failure too.
                DVRDevice.getDeviceInterface().asyncSetMotionDetection(isOn,
                        new DeviceInterface.OnOperationCompleteListener() {

						@Override
                        public void onReturnInfo(ReturnInfo returnInfo) {
                        }

                        @Override
                        public void onComplete(boolean success) {
                            if (success) {
                                PreferenceUtils.setIsMotionDetection(settingPreferences, isOn);
                            }
                            mListener.refresh();
                        }
                    });
            }

            // Requests the startup-record state from the device. The stored flag changes only on
            // success, but the refresh happens either way.
            private void turnOnStartupRecord(final boolean isOn) {
                DVRDevice.getDeviceInterface().asyncSetStartupRecord(isOn,
                        new DeviceInterface.OnOperationCompleteListener() {

						@Override
                        public void onReturnInfo(ReturnInfo returnInfo) {
                        }

                        @Override
                        public void onComplete(boolean success) {
                            // The stored auto-record flag takes the requested value when the
                            // device call succeeds.
                            if (success) {
                                PreferenceUtils.setIsAutoRecord(settingPreferences, isOn);
                            }
                            mListener.refresh();
                        }
                    });
            }

            // Builds a dialog whose content view is a single TextView inflated from a list-item
            // layout, so the cast fails if that layout's root is not a TextView.
            private void showStartUpWarningDialog(final CompoundButton buttonView) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
                TextView content = (TextView) ((MainActivity) mContext).getLayoutInflater().inflate(
                        R.layout.playback_download_list_item, null);
                content.setText(R.string.auto_record_off_warning);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // turn off motion detection
                        turnOnMotionDetection(false);

                        // turn off startup record
                        turnOnStartupRecord(false);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While this listener is still attached to buttonView, re-checking it
                        // fires onCheckedChanged with true, which takes the
                        // turnOnStartupRecord(true) path when connected.
                        buttonView.setChecked(true);
                        PreferenceUtils.setIsAutoRecord(settingPreferences, true);
                        mListener.refresh();
                    }
                });
                builder.setView(content);
                // Any warning still showing is dismissed before the new one replaces it in the
                // shared field.
                if (warningDialog != null && warningDialog.isShowing()) {
                    warningDialog.dismiss();
                }
                warningDialog = builder.create();
                warningDialog.show();
            }
        };

        /**
         * The toggle means the microphone is on, so mute is sent as its inverse. Checked true
         * sends asyncSetMute(false), and checked false sends asyncSetMute(true).
         */
        public ToggleChangeListener switchMicrophoneListener = new ToggleChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (checkConnected()) {
                    DVRDevice.getDeviceInterface().asyncSetMute((isChecked ? false : true),
                            new DeviceInterface.OnOperationCompleteListener() {

							@Override
                            public void onReturnInfo(ReturnInfo returnInfo) {
							}

                            @Override
                            public void onComplete(boolean success) {
                                // Refreshes on every completion. No preference is stored for the
                                // microphone here.
                                mListener.refresh();
                            }
                        });
                } else {

                    // Reverts to the opposite of the requested state, like the !isChecked reverts
                    // in the other listeners.
                    buttonView.setChecked((isChecked ? false : true));
                }
            }
        };
        /**
         * Sends the date-time overlay state and refreshes on every completion, with the same
         * disconnected revert as the others.
         */
        public ToggleChangeListener timeStampOverlayListener = new ToggleChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkConnected()) {
                    DVRDevice.getDeviceInterface().asyncSetDateTimeOverlay(isChecked,
                            new DeviceInterface.OnOperationCompleteListener() {

							@Override
                            public void onReturnInfo(ReturnInfo returnInfo) {
							}

                            @Override
                            public void onComplete(boolean success) {
                                mListener.refresh();
                            }
                        });
                } else {
                    buttonView.setChecked(!isChecked);
                }
            }
        };


        /**
         * Mirrors the auto-record listener. Turning motion detection on needs the stored
         * auto-record flag, and without it a dialog offers to turn both on, while turning it off
         * never asks.
         */
        public ToggleChangeListener motionDetectionListener = new ToggleChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkConnected()) {
                    if (isChecked) {
                        // check auto record status
                        if (PreferenceUtils.getIsAutoRecord(settingPreferences)) {
                            // if auto record is on, set the motion detection
                            turnOnMotionDetection(isChecked);
                        } else {
                            // if auto record is off, shows a warning dialog
                            showMotionDetectionOnWarningDialog(buttonView);
                        }
                    } else {
                        // if isChecked is false, won't check auto record and set the motion detection
                        turnOnMotionDetection(isChecked);
                    }
                } else {
                    buttonView.setChecked(!isChecked);
                }
            }

            // Same behaviour as the auto-record listener's helper: the flag is stored only on
            // success and the screen refreshes either way.
            private void turnOnMotionDetection(final boolean isOn) {
                DVRDevice.getDeviceInterface().asyncSetMotionDetection(isOn,
                        new DeviceInterface.OnOperationCompleteListener() {

						@Override
                        public void onReturnInfo(ReturnInfo returnInfo) {
                        }

                        @Override
                        public void onComplete(boolean success) {
                            if (success) {
                                PreferenceUtils.setIsMotionDetection(settingPreferences, isOn);
                            }
                            mListener.refresh();
                        }
                    });
            }


            // Stores the success value itself as the auto-record flag. The only caller passes
            // true, so on success the flag matches the request, and on failure it is set to false.
            private void turnOnStartupRecord(boolean isOn) {
                DVRDevice.getDeviceInterface().asyncSetStartupRecord(isOn, new DeviceInterface.OnOperationCompleteListener() {

                    @Override
                    public void onReturnInfo(ReturnInfo returnInfo) {
                    }

                    @Override
                    public void onComplete(boolean success) {
                        PreferenceUtils.setIsAutoRecord(settingPreferences, success);
                        mListener.refresh();
                    }
                });
            }

            // Shown when motion detection is turned on while the stored auto-record flag is off.
            // It reuses the shared warningDialog field and the same content layout as the other
            // warnings.
            private void showMotionDetectionOnWarningDialog(final CompoundButton buttonView) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
                TextView content = (TextView) ((MainActivity) mContext).getLayoutInflater().inflate(
                        R.layout.playback_download_list_item, null);
                content.setText(R.string.motion_detection_on_warning);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // turn on startup record
                        turnOnStartupRecord(true);

                        // then turn on motion detection
                        turnOnMotionDetection(true);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While this listener is attached, unchecking fires onCheckedChanged with
                        // false, which sends motion detection off when connected. The stored flag
                        // is cleared here as well.
                        buttonView.setChecked(false);
                        PreferenceUtils.setIsMotionDetection(settingPreferences, false);
                        mListener.refresh();
                    }
                });
                builder.setView(content);
                if (warningDialog != null && warningDialog.isShowing()) {
                    warningDialog.dismiss();
                }
                warningDialog = builder.create();
                warningDialog.show();
            }
        };

        /**
         * Unlike the device toggles, this one makes no connection check, and it stores its state
         * as an upload option value: 1 when enabled and 0 when disabled, as this listener uses
         * them.
         */
        public ToggleChangeListener autoUploadListener = new ToggleChangeListener() {
			// This field shadows the adapter's settingPreferences, so every upload-option read and
			// write here goes to the application-wide "id_upload_option" file rather than the
			// activity's preferences.
			SharedPreferences settingPreferences = mContext.getApplicationContext().getSharedPreferences(
    				"id_upload_option", Context.MODE_PRIVATE);
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ApiConfig cfg = ASUSWebstorage.getApiCfg(true);
                    // The login dialog opens only when both the user id and the password in the
                    // config are empty. If either one is set, the else branch enables upload
                    // directly.
                    if ("".equals(cfg.userid) && "".equals(cfg.orgPwd)) {
                        if (loginDialog != null) {
                            // Any earlier login dialog is dismissed first. Using
                            // dismissAllowingStateLoss avoids the exception a plain dismiss throws
                            // after the activity's state has been saved.
                            loginDialog.dismissAllowingStateLoss();
                        }
                        AWSLoginFinishListener awsLoginFinishListener = new AWSLoginFinishListener() {
                            @Override
                            public void onFinish() {
                                // A finished login stores 1 and a failed one stores 0. Both
                                // refresh, so the toggle can be redrawn from the stored option.
                                PreferenceUtils.setUploadOption(settingPreferences, 1);
                                mListener.refresh();
                            }

                            @Override
                            public void onFail() {
                                PreferenceUtils.setUploadOption(settingPreferences, 0);
                                mListener.refresh();
                            }
                        };
                        loginDialog = new AWSLoginDialog();
                        ((AWSLoginDialog) loginDialog).setAWSLoginFinishListener(awsLoginFinishListener);
                        loginDialog.show(((MainActivity) mContext).getSupportFragmentManager(), "AWSAccountDialog");
                    } else {
                        PreferenceUtils.setUploadOption(settingPreferences, 1);
                        mListener.refresh();

                        // With the device connected, a new thread fetches the emergency file.
                        // Otherwise a thread checks the cloud connection and, if it is reachable,
                        // uploads the account. Either way the work runs off the UI thread, so this
                        // callback returns at once.
                        if (DVRDevice.DEVICE_Conn == DVRDevice.ConnStatus.CONNECTED) {
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    BackgroundWork bgWork = new BackgroundWork(mContext);
                                    bgWork.downloadEmergencyFile();
                                }
                            };

                            Thread thread = new Thread(runnable);
                            thread.start();
                        } else {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (DVRDevice.checkAsusWebstorageConnection()) {
                                        BackgroundWork bgWork = new BackgroundWork(mContext);
                                        bgWork.uploadAccountToCloud();
                                    }
                                }
                            };

                            Thread thread = new Thread(runnable);
                            thread.start();
                        }
                    }

                } else {
                    // an upload or download service is running
                    if (checkAWSServiceExit() || checkDownloadServiceExit()) {
                        // display warning dialog
                        showWarningTransferDialog(buttonView);
                    } else {
                        PreferenceUtils.setUploadOption(settingPreferences, 0);
                        mListener.refresh();
                    }
                }

            }

			// Yes cancels all download tasks, pauses the remote upload if its interface is bound,
			// and stores 0. No keeps the option at 1 and refreshes.
			private void showWarningTransferDialog(final CompoundButton buttonView) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
    			TextView content = (TextView) ((MainActivity) mContext).getLayoutInflater().inflate(R.layout.playback_download_list_item, null);
				content.setText(R.string.warning_in_transfering);
    			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    	                 
    	                 @Override
    	                 public void onClick(DialogInterface dialog, int which) {
    	                     MainActivity.mDownloadService.cancelAllTasks();
							if (ASUSWebstorage.awsInterface != null)
							{
								// The pause is a call across a process boundary. A RemoteException
								// from it is ignored, so the option is still set to 0.
								try {
				                     ASUSWebstorage.awsInterface.pauseUpload();
								} catch (RemoteException e) {
					            }
							}
    	                     PreferenceUtils.setUploadOption(settingPreferences, 0);
    	                 }
    	             });
    			builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int which) {
						PreferenceUtils.setUploadOption(settingPreferences, 1);
						mListener.refresh();
    				}
    			});
    			builder.setView(content);
    			if(warningDialog != null && warningDialog.isShowing()){
                	warningDialog.dismiss();
                }
    			warningDialog = builder.create();
    			warningDialog.show();
			}
			
			// Scans the running services for the cloud service class by its full name. It returns
			// true only if that entry is marked started, and stops at the first match.
			private boolean checkAWSServiceExit(){
				boolean mReturn = false;
				// Integer.MAX_VALUE puts no limit on how many running services are returned.
				List<ActivityManager.RunningServiceInfo> mServiceList = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
				for (ActivityManager.RunningServiceInfo mInfo : mServiceList) {
		
					if (mInfo.service.getClassName().compareTo("com.teltario.icam.aws.AWSService") == 0) {
						if (mInfo.started) {
							mReturn = true;
						}
						break;
					}
				}
				return mReturn;
			}
			
			// Same scan as checkAWSServiceExit, for the download service class.
			private boolean checkDownloadServiceExit(){
				boolean mReturn = false;
				List<ActivityManager.RunningServiceInfo> mServiceList = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
				for (ActivityManager.RunningServiceInfo mInfo : mServiceList) {
		
					if (mInfo.service.getClassName().compareTo("com.teltario.icam.services.DownloadService") == 0) {
						if (mInfo.started) {
							mReturn = true;
						}
						break;
					}
				}
				return mReturn;
			}
        };

        /**
         * Ultra-wide mode is sent as the inverse of dewarp: checked true sends
         * asyncSetDewarp(false), and checked false sends asyncSetDewarp(true). The screen
         * refreshes on every completion.
         */
        public ToggleChangeListener ultraWideAngleListener = new ToggleChangeListener() {
        	
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		if(checkConnected()){
	            	DVRDevice.getDeviceInterface().asyncSetDewarp(!isChecked, new DeviceInterface.OnOperationCompleteListener() {
						
						@Override
						public void onReturnInfo(ReturnInfo returnInfo) {
						}
						
						@Override
						public void onComplete(boolean success) {
							mListener.refresh();
						}
					});
            	}
            	else
            		buttonView.setChecked(!isChecked);
        	}
        };
        
    }

    /**
     * Base for every toggle listener in ToggleListeners. The default change handler does nothing,
     * and the helpers give the anonymous subclasses a shared connection check.
     */
    private class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }

        public boolean checkConnected() {
            // Delegates to DVRDevice.isConnected, the same test the adapter's click listener uses
            // before showing the device-not-found dialog.
            return DVRDevice.isConnected();
        }

        public void showDeviceNotFound() {
        }

    }
}
