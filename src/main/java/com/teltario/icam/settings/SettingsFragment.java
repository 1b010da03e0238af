/*
 * Builds the camera settings screen as an expandable list of five groups, where each group's row
 * labels come from a string-array resource and its shown values sit in a parallel String array
 * keyed by the group's title. A background AsyncTask fills those value arrays in place, then tells
 * the adapter to redraw on the UI thread. When a camera is connected, the task reads the values
 * from the device, fetching settings through the application's fileQueue when asked to refresh or
 * when the cached settings are missing or incomplete. When no camera is connected, it reads the
 * values the last online pass saved in SharedPreferences. Tapping a row opens a dialog, and most
 * dialogs get a SettingValueInterface callback that pairs display labels with device enum names by
 * index and sends the chosen value to the device. Every refresh path goes through
 * executeProcessSettingInfoTask, which cancels any running task before starting a new one.
 */
package com.teltario.icam.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.FetchFileObject;
import com.teltario.icam.ICamApp;
import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.settings.dialog.AWSAccountDialog;
import com.teltario.icam.settings.dialog.FactoryDefaultDialog;
import com.teltario.icam.settings.dialog.FormatSDCardDialog;
import com.teltario.icam.settings.dialog.MessageInfoDialog;
import com.teltario.icam.settings.dialog.SMSRemindingDialog;
import com.teltario.icam.settings.dialog.SelectEmergencyContacts;
import com.teltario.icam.settings.dialog.SettingValueInterface;
import com.teltario.icam.settings.dialog.SettingValuesDialog;
import com.teltario.icam.settings.dialog.WifiSettingDialog;
import com.lantanex.communication.v2.DeviceCommand;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.setting.DeviceSettings;
import com.lantanex.device.setting.GSensorSetting;
import com.lantanex.device.setting.ImageRotateSetting;
import com.lantanex.device.setting.PhotoBurstSetting;
import com.lantanex.device.setting.SystemModeSetting;
import com.lantanex.device.setting.TimeLapseSetting;
import com.lantanex.device.setting.VideoResolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Routes every child tap through onChildClick by (groupPosition, childPosition). The GROUP_*,
 * SYSTEM_* and CAMERA_* constants below are those positions, so the resource arrays must list
 * their entries in the same order.
 */
public class SettingsFragment extends Fragment implements ExpandableListView.OnChildClickListener
{
  private String TAG = "SettingsFragment";

  /**
   * Group titles in the order of settings_header_array; index k here is the group the GROUP_*
   * constant with value k refers to.
   */
  private List<String> listHeader;
  /**
   * Row labels for each group, keyed by the group title; the camera entry is swapped between car
   * and wearable label sets by refreshListDependsOnSystemMode.
   */
  private HashMap<String, String[]> listChildHeader;
  /**
   * Displayed values for each group, keyed by group title, one slot per label at the same index;
   * slots stay null until the task writes them, and a slot that fails to load keeps its previous
   * text.
   */
  private HashMap<String, String[]> listChildData;
  /**
   * The most recently started task; executeProcessSettingInfoTask cancels it before replacing it,
   * and onStop cancels it.
   */
  private ProcessSettingInfoTask processSettingInfoTask;

  /**
   * Group positions; prepareListData uses them to index listHeader, so settings_header_array must
   * be ordered to match.
   */
  public static final int GROUP_CAMERA = 0;
  public static final int GROUP_IMPORTANT_MESSAGE = 1;
  public static final int GROUP_AUTO_UPDATE = 2;
  public static final int GROUP_WIRELESS = 3;
  public static final int GROUP_SYSTEM = 4;

  /**
   * Row positions inside the system group; they serve both as click targets in onChildClick and as
   * switch cases in setSystemInfo and setSystemInfoOffline.
   */
  public static final int SYSTEM_MODE = 0;
  public static final int SYSTEM_IMAGE_ROTATE = 1;
  public static final int SYSTEM_AUTO_RECORD = 2;
  public static final int SYSTEM_VOICE_RECORDER = 3;
  public static final int SYSTEM_BUMP_AUTO_RECORD = 4;
  public static final int SYSTEM_TIME_STAMP = 5;
  public static final int SYSTEM_VOLUME = 6;
  public static final int SYSTEM_MOTION_DETECTION = 7;
  public static final int SYSTEM_EV_VALUE = 8;
  public static final int SYSTEM_FORMAT_SD_CARD = 9;
  public static final int SYSTEM_BATTERY_STATUS = 10;
  public static final int SYSTEM_FACTORY_DEFAULT = 11;
  public static final int SYSTEM_VERSION_INFO = 12;

  /**
   * Row positions inside the camera group; setCameraInfo only reaches the cases below the current
   * label array's length, so a shorter mode-specific array simply leaves the later cases unused.
   */
  public static final int CAMERA_VIDEO_RESOLUTION = 0;
  public static final int CAMERA_ULTRA_WIDE_ANGEL_MODE = 1;
  public static final int CAMERA_PHOTO_BURST = 2;
  public static final int CAMERA_TIME_LAPSE = 3;
  public static final int CAMERA_LOOP_RECORD_TIME = 4;

  /**
   * The last non-value dialog shown (Wi-Fi, format, factory reset, messages, account); every child
   * click dismisses it before anything new is opened.
   */
  private DialogFragment dialog;


  /**
   * Created in onCreateView and notified by the task's onPostExecute after the value arrays have
   * been rewritten.
   */
  private BaseExpandableListAdapter listAdapter;
  /**
   * Activity-private preferences that act as the offline cache: online passes write translated
   * labels here and offline passes read them back; set in onCreateView, which runs before onResume
   * starts the task.
   */
  private SharedPreferences settingPreferences;
  /**
   * The value-picker dialog currently shown, if any; like dialog it is dismissed on every child
   * click.
   */
  private SettingValuesDialog settingValuesDialog;

  /**
   * Inflates the list, builds the label and value structures, wires the adapter and click
   * listener, and opens every group.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Locks this screen to portrait (either way up, by sensor) as soon as the view is created.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    final ExpandableListView mainView = (ExpandableListView)
        inflater.inflate(R.layout.settings, container, false);
    // A null indicator hides the default expand/collapse arrow; the groups are kept expanded below
    // anyway.
    mainView.setGroupIndicator(null);
    // Must run before the adapter is built, because the adapter is handed these lists and maps.
    prepareListData();
    // The adapter's SettingListener asks for a full device re-read (isRefresh true), the same as
    // the public refresh().
    listAdapter = new SettingsExpandableListAdapter(getActivity(), listHeader, listChildHeader, listChildData,
        new SettingListener()
        {
          @Override
          public void refresh()
          {
            executeProcessSettingInfoTask(true);
          }
        });
    mainView.setAdapter(listAdapter);
    // Expands every group so all rows are visible without tapping the headers.
    for (int i = 0; i < listHeader.size(); i++)
    {
      mainView.expandGroup(i);
    }

    mainView.setOnChildClickListener(this);
    // getPreferences keys the file by the activity, so these cached values are shared with
    // anything else using that activity's preferences.
    settingPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
    return mainView;
  }

  /**
   * Builds listHeader, listChildHeader and listChildData from resources. Because both maps are
   * keyed by header text, each group title must be distinct or two groups would share one entry.
   */
  private void prepareListData()
  {
    listHeader = new ArrayList<String>();
    listChildHeader = new HashMap<String, String[]>();
    listChildData = new HashMap<String, String[]>();

    // The header order in this resource must follow GROUP_CAMERA through GROUP_SYSTEM, since the
    // puts below look titles up by those indices.
    String[] headerStringArray = getResources().getStringArray(R.array.settings_header_array);
    for (String header : headerStringArray)
    {
      listHeader.add(header);
    }

    getResources().getStringArray(R.array.settings_adas_array);
    // The camera group starts with the car-mode labels; refreshListDependsOnSystemMode may replace
    // them once the device's mode is known.
    String[] cameraSettingListItemArray =
        getResources().getStringArray(R.array.settings_camera_car_mode_array);
    String[] wirelessSettingListItemArray =
        getResources().getStringArray(R.array.settings_wireless_array);
    String[] systemListItemArray = getResources().getStringArray(R.array.settings_system_array);
    String[] importListIteMessageArray =
        getResources().getStringArray(R.array.settings_import_message_array);
    getResources().getStringArray(R.array.settings_account);
    String[] emergencyAutoBackup = getResources().getStringArray(R.array.settings_emergency_backup);

    listChildHeader.put(listHeader.get(
        GROUP_CAMERA), cameraSettingListItemArray);
    listChildHeader.put(listHeader.get(
        GROUP_IMPORTANT_MESSAGE), importListIteMessageArray);
    listChildHeader.put(listHeader.get(
        GROUP_AUTO_UPDATE), emergencyAutoBackup);
    listChildHeader.put(listHeader.get(GROUP_WIRELESS), wirelessSettingListItemArray);
    listChildHeader.put(listHeader.get(GROUP_SYSTEM), systemListItemArray);

    // Each value array is allocated at the same length as its label array, so value i always pairs
    // with label i; all slots start as null.
    listChildData.put(listHeader.get(
        GROUP_CAMERA), new String[cameraSettingListItemArray.length]);
    listChildData.put(listHeader.get(
        GROUP_IMPORTANT_MESSAGE), new String[importListIteMessageArray.length]);
    listChildData.put(listHeader.get(
        GROUP_AUTO_UPDATE), new String[emergencyAutoBackup.length]);
    listChildData.put(listHeader.get(GROUP_WIRELESS), new String[wirelessSettingListItemArray.length]);
    listChildData.put(listHeader.get(GROUP_SYSTEM), new String[systemListItemArray.length]);
  }

  /**
   * Swaps the camera group's labels and value array to match the device's system mode, using the
   * current value array length to tell which set is loaded. In car mode a length of exactly 5
   * reloads the car-mode array; in wearable mode any length below 5 loads the wearable array; any
   * other mode changes nothing. It runs on the task's worker thread just before setCameraInfo, so
   * the new empty array is filled in the same pass.
   */
  private void refreshListDependsOnSystemMode(SystemModeSetting systemModeSetting) {
    int length = listChildData.get(listHeader.get(GROUP_CAMERA)).length;
    if (systemModeSetting == SystemModeSetting.CAR_MODE) {
      if (length == 5) {
        String[] cameraSettingListItemArray =
            getResources().getStringArray(R.array.settings_camera_car_mode_array);
        listChildHeader.put(listHeader.get(
            GROUP_CAMERA), cameraSettingListItemArray);
        listChildData.put(listHeader.get(
            GROUP_CAMERA), new String[cameraSettingListItemArray.length]);
      }
    } else if (systemModeSetting == SystemModeSetting.WEARABLE_MODE) {
      if (length < 5) {
        String[] cameraSettingListItemArray =
            getResources().getStringArray(R.array.settings_camera_wearable_mode_array);
        listChildHeader.put(listHeader.get(
            GROUP_CAMERA), cameraSettingListItemArray);
        listChildData.put(listHeader.get(
            GROUP_CAMERA), new String[cameraSettingListItemArray.length]);
      }
    }
  }

  /**
   * Does a full device read when DVRDevice holds no cached settings. Otherwise it reuses the cache
   * (isRefresh false), although doInBackground still fetches when the cached copy lacks a video
   * resolution.
   */
  @Override
  public void onResume() {
    super.onResume();
    if(DVRDevice.getDeviceSettings() == null)
    {
      executeProcessSettingInfoTask(true);
    }
    else
    {
      executeProcessSettingInfoTask(false);
    }
  }

  /**
   * Cancels the running task so that, if it finishes later, onPostExecute sees isCancelled and
   * skips notifying the adapter of a stopped screen.
   */
  @Override
  public void onStop()
  {
    super.onStop();
    cancelProcessSettingInfoTask();
  }

  /**
   * Dismisses any open dialog, then either reports a missing device or opens the dialog matching
   * the tapped row. Rows with no matching branch do nothing. Always returns true, so the click
   * counts as handled.
   */
  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                              int childPosition, long id)
  {
    if (dialog != null)
    {
      dialog.dismiss();
    }

    if (settingValuesDialog != null)
    {
      settingValuesDialog.dismiss();
    }

    // The camera, wireless and system groups need a live device; the important-message and
    // auto-update groups only touch local data or local dialogs, so they open even when
    // disconnected.
    if (!DVRDevice.isConnected()
        && (groupPosition == GROUP_CAMERA || groupPosition == GROUP_WIRELESS || groupPosition == GROUP_SYSTEM))
    {
      // Skips the not-found dialog while the activity is gone or finishing, since showing a dialog
      // on it then is not possible.
      if (getActivity() != null && !getActivity().isFinishing())
      {
        ((MainActivity) getActivity()).showDeviceNotFoundDialog();
      }
    }
    else
    {

      // Value rows share one pattern: the currently displayed label (possibly null if not loaded
      // yet) becomes the dialog's default, and the callback supplies the title, the option labels
      // and what doSetting sends.
      if (groupPosition == GROUP_CAMERA && childPosition == CAMERA_VIDEO_RESOLUTION)
      {
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog.setCallback(videoResolutionCallback);
        settingValuesDialog.show(getChildFragmentManager(), "VideoResolution");
      }
      else if (groupPosition == GROUP_CAMERA && childPosition == CAMERA_PHOTO_BURST)
      {
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog.setCallback(photoBurstCallback);
        settingValuesDialog.show(getChildFragmentManager(), "PhotoBurstFrequency");
      }
      else if (groupPosition == GROUP_CAMERA && childPosition == CAMERA_TIME_LAPSE)
      {
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog.setCallback(timeLapseCallback);
        settingValuesDialog.show(getChildFragmentManager(), "TimeLapseFrequency");
      }
      else if (groupPosition == GROUP_CAMERA && childPosition == CAMERA_LOOP_RECORD_TIME)
      {
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog.setCallback(loopRecordCallback);
        settingValuesDialog.show(getChildFragmentManager(), "LoopRecordCallback");
      }
      else if (groupPosition == GROUP_SYSTEM && childPosition == SYSTEM_BUMP_AUTO_RECORD)
      {
        DeviceSettings deviceSettings = DVRDevice.getDeviceInterface().getDeviceSettings();
        SystemModeSetting systemModeSetting = deviceSettings.getSystemModeSetting();
        if (systemModeSetting == SystemModeSetting.CAR_MODE)
        {
          String[] strings = listChildData.get(listHeader.get(groupPosition));
          settingValuesDialog = new SettingValuesDialog();
          settingValuesDialog.setDefaultValue(strings[childPosition]);
          settingValuesDialog.setCallback(bumpAutoRecordCallback);
          settingValuesDialog.show(getChildFragmentManager(), "Bump Auto Record");
        }
      }
      else if (groupPosition == GROUP_SYSTEM && childPosition == SYSTEM_VOLUME)
      {
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog.setCallback(volumeCallback);
        settingValuesDialog.show(getChildFragmentManager(), "Volume");
      }
      else if (groupPosition == GROUP_SYSTEM && childPosition == SYSTEM_EV_VALUE)
      {
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog.setCallback(evValueCallback);
        settingValuesDialog.show(getChildFragmentManager(), "EV Value");
      }
      else if (groupPosition == GROUP_SYSTEM && childPosition == SYSTEM_MODE)
      {
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog.setCallback(systemModeCallback);
        settingValuesDialog.show(getChildFragmentManager(), "System Mode");
      }
      else if (groupPosition == GROUP_WIRELESS && childPosition == 0)
      {
        dialog = new WifiSettingDialog();
        dialog.show(getChildFragmentManager(), "WiFi Setting");
      }

      else if (groupPosition == GROUP_SYSTEM && childPosition == SYSTEM_FORMAT_SD_CARD)
      {
        // While FormatSDCardDialog.isPerformSDCardFormat is true, tapping the format row opens
        // nothing.
        if (!FormatSDCardDialog.isPerformSDCardFormat)
        {
          dialog = new FormatSDCardDialog();
          dialog.show(getChildFragmentManager(), "FormatSDCard");
        }
      }
      else if (groupPosition == GROUP_SYSTEM
          && childPosition == SYSTEM_FACTORY_DEFAULT)
      {
        dialog = new FactoryDefaultDialog();
        dialog.show(getChildFragmentManager(), "FactoryDefault");
      }
      else if (groupPosition == GROUP_SYSTEM && childPosition == SYSTEM_IMAGE_ROTATE)
      {
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog.setCallback(imageRotateSettingCallback);
        settingValuesDialog.show(getChildFragmentManager(), "System image rotate");
      }
      else if( groupPosition==GROUP_IMPORTANT_MESSAGE )
      {
        boolean isEmergencyDialogCreated = PreferenceUtils.isEmergencyDialogFirstCreate(getActivity().getPreferences
            (Context.MODE_PRIVATE));
        if (!isEmergencyDialogCreated) {
          PreferenceUtils.setEmergencyDialogFirstCreate(getActivity().getPreferences(Context.MODE_PRIVATE), true);
          String option = "";
          if (childPosition == 0)
          {
            option = "SelectEmergencyContacts";
          }
          else if (childPosition == 1)
          {
            option = "MessageInfoDialog";
          }
          dialog = new SMSRemindingDialog();
          dialog = SMSRemindingDialog.getInstance(option);
          dialog.show(getChildFragmentManager(), "SMSReminding");
        }
        else
        {
          if (childPosition == 0)
          {
            dialog = new SelectEmergencyContacts();
            dialog.show(getChildFragmentManager(), "SelectEmergencyContacts");
          }
          else if (childPosition == 1)
          {
            dialog = new MessageInfoDialog();
            dialog.show(getChildFragmentManager(), "MessageInfoDialog");
          }
        }
      }
      else if (groupPosition == GROUP_AUTO_UPDATE && childPosition == 1)
      {

        dialog = new AWSAccountDialog();
        dialog.show(getChildFragmentManager(), "AWSAccountDialog");
      }
      else if (groupPosition == GROUP_AUTO_UPDATE && childPosition == 2)
      {
        // The network-mode picker only writes a local preference through
        // networkModeCallback.doSetting; nothing is sent to the camera.
        String[] strings = listChildData.get(listHeader.get(groupPosition));
        settingValuesDialog = new SettingValuesDialog();
        settingValuesDialog.setDefaultValue(strings[childPosition]);
        settingValuesDialog
            .setCallback(networkModeCallback);
        settingValuesDialog.show(getChildFragmentManager(), "network mode");
      }
    }
    return true;
  }

  /**
   * Public entry for other components to force a full re-read from the device.
   */
  public void refresh()
  {
    executeProcessSettingInfoTask(true);
  }

  /**
   * Cancels any running task with interrupt set, then starts a new one. From Honeycomb on, plain
   * execute() runs tasks one after another on a single serial executor, so THREAD_POOL_EXECUTOR is
   * used to let this task run without waiting behind other AsyncTasks.
   */
  private void executeProcessSettingInfoTask(boolean isRefresh)
  {
    if (processSettingInfoTask != null)
    {
      processSettingInfoTask.cancel(true);
    }
    processSettingInfoTask = new ProcessSettingInfoTask(isRefresh);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      processSettingInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    else
    {
      processSettingInfoTask.execute();
    }
  }

  /**
   * Cancels with interrupt, which wakes a worker blocked in fetchDeviceSettings' wait through
   * InterruptedException.
   */
  private void cancelProcessSettingInfoTask()
  {
    if (processSettingInfoTask != null)
    {
      processSettingInfoTask.cancel(true);
    }
  }

  /**
   * Worker that fills listChildData: camera and system values from the device or from preferences,
   * the Wi-Fi SSID, and the auto-upload values. The String result is always null and only marks
   * completion for onPostExecute.
   */
  public class ProcessSettingInfoTask extends AsyncTask<Void, SystemModeSetting, String>
  {
    /**
     * The connected device interface; set only on the online path and used by fetchDeviceSettings
     * and by the refresh-only reads.
     */
    private DeviceInterface mDevice;
    /**
     * The settings snapshot the setters read from; comes from the DVRDevice cache or a fresh
     * fetch.
     */
    private DeviceSettings mDeviceSettings;
    /**
     * True means read values straight from the device wherever both a device read and a cached
     * path exist; false means use the DVRDevice cache and the labels saved in preferences.
     */
    private boolean isRefresh;

    public ProcessSettingInfoTask(boolean isRefresh) {
      this.isRefresh = isRefresh;
    }

    /**
     * Returns without touching the lists if the fragment is detached. Online it makes sure
     * mDeviceSettings is loaded, adjusts the camera labels to the mode, then fills the camera and
     * system groups between the command and device initialize/uninitialize calls, then the Wi-Fi
     * SSID. Offline it fills those groups from preferences. Both paths end with the auto-upload
     * group.
     */
    @Override
    protected String doInBackground(Void... params)
    {
      if (getActivity() != null)
      {
        if (DVRDevice.isConnected())
        {
          mDevice = DVRDevice.getDeviceInterface();
          if(isRefresh)
          {
            fetchDeviceSettings();
          }
          else
          {
            mDeviceSettings = DVRDevice.getDeviceSettings();
          }
          // Covers the cache-reuse path when the cached settings are null or lack a video
          // resolution, and also a refresh fetch that came back incomplete, so the setters below
          // have a snapshot to read.
          if( mDeviceSettings==null || mDeviceSettings.getVideoResolution() == null )
          {
            fetchDeviceSettings();
          }
          // Must precede setCameraInfo, because a swap here replaces the camera value array that
          // setCameraInfo is about to fill.
          refreshListDependsOnSystemMode(mDevice.getSystemMode());
          // The per-group reads below run between these initialize calls and the matching
          // uninitialize calls that follow the loop.
          DVRDevice.commandInitialize();
          DVRDevice.deviceInitialize();
          // Only the camera and system groups are filled inside this loop; the wireless and
          // auto-update groups are handled outside it.
          for(int i=0;i<listHeader.size();i++)
          {
            switch(i)
            {
              case GROUP_CAMERA:
                setCameraInfo(listChildData.get(listHeader.get(GROUP_CAMERA)));
                break;
              case GROUP_SYSTEM:
                setSystemInfo(listChildData.get(listHeader.get(GROUP_SYSTEM)));
                break;
            }
          }

          DVRDevice.commandUninitialize();
          DVRDevice.deviceUninitialize();
          // The SSID comes from the phone's current Wi-Fi connection via the activity, so it runs
          // after the device is uninitialized.
          setWifiAccountInfo(listChildData.get(listHeader.get(GROUP_WIRELESS)));
        }
        else
        {
          for(int i=0;i<listHeader.size();i++)
          {
            switch(i)
            {
              case GROUP_CAMERA:
                setCameraInfoOffline(listChildData.get(listHeader.get(GROUP_CAMERA)));
                break;
              case GROUP_SYSTEM:
                setSystemInfoOffline(listChildData.get(listHeader.get(GROUP_SYSTEM)));
                break;
            }
          }
          // Offline, the SSID shown is the one saved by the last online pass.
          setWifiAccountInfoOffLine(listChildData.get(listHeader.get(GROUP_WIRELESS)));

        }
        // The auto-upload values live in app preferences rather than on the device, so they are
        // filled whether or not a camera is connected.
        setAutoUploadInfo(listChildData.get(listHeader.get(GROUP_AUTO_UPDATE)));
      }
      return null;
    }

    /**
     * Passes the mode to MainActivity.changeFlashLight, or null when no device is connected.
     */
    @Override
    protected void onProgressUpdate(SystemModeSetting... systemModeSetting)
    {
      if (!DVRDevice.isConnected()) {
        ((MainActivity)getActivity()).changeFlashLight(null);
      } else {
        ((MainActivity)getActivity()).changeFlashLight(systemModeSetting[0]);
      }

    }

    /**
     * Skips the redraw when the task was cancelled, for example by onStop or by a newer task
     * replacing it.
     */
    @Override
    protected void onPostExecute(String result)
    {
      if (!isCancelled())
      {
        listAdapter.notifyDataSetChanged();
      }
    }

    /**
     * Queues a device settings read on the application's fileQueue and blocks this worker until
     * the result is available. The read is offered and the queue's monitor notified under that
     * monitor's lock, then this thread waits on fetchFoldersObj's monitor. The loop ends only when
     * getResult is non-null, so a null result keeps it waiting until an interrupt, such as
     * cancel(true), ends the wait and sets isCancel. Whatever mDeviceSettings then holds is stored
     * as DVRDevice's cached settings.
     */
    private void fetchDeviceSettings()
    {
      FetchFileObject<DeviceSettings> fetchFoldersObj = new FetchFileObject<DeviceSettings>()
      {
        // When run, skips the device call if isCancel is already set and passes the result, or
        // null, to setResult.
        @Override
        public void doEvent()
        {
          DeviceSettings deviceSettings = null;
          if (!isCancel)
          {
            deviceSettings = mDevice.getDeviceSettings();
          }
          setResult(deviceSettings);
        }
      };
      synchronized (((ICamApp)getActivity().getApplicationContext()).fileQueue)
      {
        ((ICamApp)getActivity().getApplicationContext()).fileQueue.offer(fetchFoldersObj);
        ((ICamApp)getActivity().getApplicationContext()).fileQueue.notify();
      }

      synchronized (fetchFoldersObj)
      {
        try
        {
          while (fetchFoldersObj.getResult() == null)
          {
            fetchFoldersObj.wait();
          }
          mDeviceSettings = fetchFoldersObj.getResult();
        }
        catch (InterruptedException e)
        {
          fetchFoldersObj.isCancel = true;
        }
      }
      DVRDevice.setDeviceSettings(mDeviceSettings);
    }

    /**
     * Only slot 0 of the wireless group is filled, with the SSID the last online pass saved.
     */
    private void setWifiAccountInfoOffLine(String[] infoHolder)
    {
      for (int i = 0; i < infoHolder.length; i++)
      {
        if (i == 0)
        {
          String ssid = PreferenceUtils.getWIFISSID(settingPreferences);
          infoHolder[i] = ssid;
        }
      }
    }

    /**
     * Reads the phone's current SSID into slot 0 and saves it for later offline passes.
     */
    private void setWifiAccountInfo(String[] infoHolder)
    {
      for (int i = 0; i < infoHolder.length; i++)
      {
        if (i == 0)
        {
          String ssid = DVRDevice.getCurrentSSID(getActivity());
          PreferenceUtils.setWIFISSID(settingPreferences, ssid);
          infoHolder[i] = ssid;
        }
      }
    }

    /**
     * Both rows read the "id_upload_option" preferences file, the same file
     * networkModeCallback.doSetting writes, rather than settingPreferences. Slot 1 is never
     * written here.
     */
    private void setAutoUploadInfo(String[] infoHolder)
    {
      for (int i = 0; i < infoHolder.length; i++)
      {
        switch (i)
        {
          // Any non-zero upload option shows as "true"; 0 shows as "false".
          case 0:
            try {
              SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("id_upload_option", 0);
              Integer value = Integer.valueOf(PreferenceUtils.getUploadOption(prefs));
              Boolean enable = Boolean.valueOf(value != 0);
              infoHolder[i] = enable.toString();
            } catch (NullPointerException e) {
            }
            break;
          // Stored mode 1 shows the first network label and mode 2 the second, mirroring
          // doSetting's i + 1; any other stored value leaves the slot's previous text. A detached
          // fragment makes getActivity() null, and the caught NullPointerException leaves the slot
          // unchanged.
          case 2:
            try {
              SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("id_upload_option", 0);
              int mode = PreferenceUtils.getTransferNetworkMode(prefs);
              if (mode == 1) {
                infoHolder[i] = networkModeCallback.getSelectedOptions()[0];
              } else if (mode == 2) {
                infoHolder[i] = networkModeCallback.getSelectedOptions()[1];
              }
            }
            catch (NullPointerException e)
            {
            }
        }
      }
    }

    private void setADASInfo(String[] infoHolder)
    {
      for (int i = 0; i < infoHolder.length; i++)
      {
        switch (i)
        {
          case 0:
            try
            {
              Boolean value = mDeviceSettings.getLaneDepartureWarningEnable();
              infoHolder[i] = value.toString();
            }
            catch (NullPointerException e)
            {
            }
            break;
          case 1:
            try
            {
              Boolean value = mDeviceSettings.getForwardCollisionWarningEnable();
              infoHolder[i] = value.toString();
            }
            catch (NullPointerException e)
            {
            }
            break;
        }
      }
    }

    /**
     * For each camera row, obtains the device's enum name, swaps it for the display label at the
     * same index in the row's callback, and saves that label to preferences. For example,
     * RESOLUTION_1280_720_30P matches index 1 of videoResolutionCallback.getSettingValues(), so
     * the row shows "1280x720  30p" and that label is cached. With no match, the raw name stays
     * and nothing is saved. A NullPointerException is printed and leaves the slot as it was.
     */
    private void setCameraInfo(String[] infoHolder)
    {
      for (int i = 0; i < infoHolder.length; i++)
      {
        switch (i)
        {
          // Video resolution always comes from the mDeviceSettings snapshot, whatever isRefresh
          // says.
          case CAMERA_VIDEO_RESOLUTION:
            try
            {
              infoHolder[i] = mDeviceSettings.getVideoResolution().toString();
              for (int j = 0; j < videoResolutionCallback.getSettingValues().length; j++)
              {
                if (infoHolder[i].equals(videoResolutionCallback.getSettingValues()[j])){
                  infoHolder[i] = videoResolutionCallback.getSelectedOptions()[j];
                  PreferenceUtils.setVideoResolution(settingPreferences, infoHolder[i]);
                  break;
                }
              }
            }
            catch (NullPointerException e)
            {
              e.printStackTrace();
            }

            break;
          // On refresh the row shows the inverse of the device's dewarp flag; otherwise it shows
          // the cached boolean. Either way the result is saved back to preferences.
          case CAMERA_ULTRA_WIDE_ANGEL_MODE:
            try
            {
              Boolean value;
              if (isRefresh)
              {
                value = !mDevice.isDewarpOn();
              }
              else
              {
                value = PreferenceUtils.getUltraWideAngelModeOn(settingPreferences);
              }
              infoHolder[i] = value.toString();
              PreferenceUtils.setUltraWideAngelModeOn(settingPreferences, value);
            }
            catch (NullPointerException e)
            {
              e.printStackTrace();
            }

            break;
          // When not refreshing, preferences already hold the display label, which normally
          // matches none of the enum names, so the loop leaves the label as read.
          case CAMERA_PHOTO_BURST:
            try
            {
              if (isRefresh)
              {
                infoHolder[i] = mDevice.getPhotoBurstSetting().toString();
              }
              else
              {
                infoHolder[i] = PreferenceUtils.getPhotoBurst(settingPreferences);
              }
              for (int j = 0; j < photoBurstCallback.getSettingValues().length; j++)
              {
                if (infoHolder[i].equals(photoBurstCallback.getSettingValues()[j])){
                  infoHolder[i] = photoBurstCallback.getSelectedOptions()[j];
                  PreferenceUtils.setPhotoBurst(settingPreferences, infoHolder[i]);
                  break;
                }
              }
            }
            catch (NullPointerException e)
            {
              e.printStackTrace();
            }

            break;
          // Same device-or-cache read and label translation as photo burst, using the time-lapse
          // options.
          case CAMERA_TIME_LAPSE:
            try
            {
              if (isRefresh)
              {
                infoHolder[i] = mDevice.getTimeLapseSetting().toString();
              }
              else
              {
                infoHolder[i] = PreferenceUtils.getTimeLapse(settingPreferences);
              }
              for (int j = 0; j < timeLapseCallback.getSettingValues().length; j++)
              {
                if (infoHolder[i].equals(timeLapseCallback.getSettingValues()[j])){
                  infoHolder[i] = timeLapseCallback.getSelectedOptions()[j];
                  PreferenceUtils.setTimeLapse(settingPreferences, infoHolder[i]);
                  break;
                }
              }
            }
            catch (NullPointerException e)
            {
              e.printStackTrace();
            }

            break;
          // Same device-or-cache read and label translation, using the loop-record options.
          case CAMERA_LOOP_RECORD_TIME:
            try {
              if (isRefresh) {
                infoHolder[i] = mDevice.getLoopRecordTime().toString();
              } else {
                infoHolder[i] = PreferenceUtils.getLoopRecordTime(settingPreferences);
              }
              for (int j = 0; j < loopRecordCallback.getSettingValues().length; j++)
              {
                if (infoHolder[i].equals(loopRecordCallback.getSettingValues()[j])){
                  infoHolder[i] = loopRecordCallback.getSelectedOptions()[j];
                  PreferenceUtils.setLoopRecordTime(settingPreferences, infoHolder[i]);
                  break;
                }
              }
            } catch (NullPointerException e)
            {
              e.printStackTrace();
            }
            break;
        }
      }
    }

    /**
     * Offline camera values come straight from preferences, which hold the display labels saved by
     * online passes; the ultra wide row holds a boolean shown as "true"/"false".
     */
    private void setCameraInfoOffline(String[] infoHolder)
    {
      for (int i = 0; i < infoHolder.length; i++)
      {
        switch (i)
        {
          case CAMERA_VIDEO_RESOLUTION:
            infoHolder[i] = PreferenceUtils.getVideoResolution(settingPreferences);
            break;
          case CAMERA_ULTRA_WIDE_ANGEL_MODE:
            Boolean enable = PreferenceUtils.getUltraWideAngelModeOn(settingPreferences);
            infoHolder[i] = enable.toString();
            break;
          case CAMERA_PHOTO_BURST:
            infoHolder[i] = PreferenceUtils.getPhotoBurst(settingPreferences);
            break;
          case CAMERA_TIME_LAPSE:
            infoHolder[i] = PreferenceUtils.getTimeLapse(settingPreferences);
            break;
          case CAMERA_LOOP_RECORD_TIME:
            infoHolder[i] = PreferenceUtils.getLoopRecordTime(settingPreferences);
          default:
            break;
        }
      }
    }

    /**
     * Fills every system row from the mDeviceSettings snapshot except the version row, which may
     * read the device directly. Each case saves what it shows to preferences and catches
     * NullPointerException, so a missing field or a detached fragment leaves that slot as it was.
     */
    private void setSystemInfo(String[] infoHolder)
    {
      for (int i = 0; i < infoHolder.length; i++)
      {
        switch (i)
        {
          // Translates the mode enum name to its localized label, e.g. WEARABLE_MODE becomes the
          // wearable_mode string at index 1.
          case SYSTEM_MODE:
            try
            {
              infoHolder[i] = mDeviceSettings.getSystemModeSetting().toString();
              for (int j = 0; j < systemModeCallback.getSettingValues().length; j++)
              {
                if (infoHolder[i].equals(systemModeCallback.getSettingValues()[j])){
                  infoHolder[i] = systemModeCallback.getSelectedOptions()[j];
                  PreferenceUtils.setSystemMode(settingPreferences, infoHolder[i]);
                  break;
                }
              }
            }
            catch (NullPointerException e)
            {
            }

            break;
          // The time-stamp overlay flag is shown and cached as "true"/"false".
          case SYSTEM_TIME_STAMP:
            try
            {
              Boolean value = mDeviceSettings.getOverlayDateEnable();
              infoHolder[i] = value.toString();
              PreferenceUtils.setIsTimeStampOverlay(settingPreferences, value);
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_MOTION_DETECTION:
            try
            {
              Boolean value = mDeviceSettings.getMotionDetectEnable();
              infoHolder[i] = value.toString();
              PreferenceUtils.setIsMotionDetection(settingPreferences, value);
            }
            catch (NullPointerException e)
            {
            }

            break;
          // In wearable mode the row always shows the first option label and caches it, whatever
          // G-sensor level the device reports; in other modes the G-sensor name is translated like
          // the other rows.
          case SYSTEM_BUMP_AUTO_RECORD:
            try
            {
              infoHolder[i] = mDeviceSettings.getGsensorSetting().toString();
              if (mDeviceSettings.getSystemModeSetting() == SystemModeSetting.WEARABLE_MODE) {
                infoHolder[i] = bumpAutoRecordCallback.getSelectedOptions()[0];
                PreferenceUtils.setBumpAutoRecord(settingPreferences, infoHolder[i]);
              } else {
                for (int j = 0; j < bumpAutoRecordCallback.getSettingValues().length; j++)
                {
                  if (infoHolder[i].equals(bumpAutoRecordCallback.getSettingValues()[j])){
                    infoHolder[i] = bumpAutoRecordCallback.getSelectedOptions()[j];
                    PreferenceUtils.setBumpAutoRecord(settingPreferences, infoHolder[i]);
                    break;
                  }
                }
              }
            }
            catch (NullPointerException e)
            {
            }

            break;
          // The device volume is matched as text, e.g. 40 becomes "40", matches index 2 and shows
          // "40%"; a level outside the six steps, such as 50, shows as "50" and is not cached.
          case SYSTEM_VOLUME:
            try
            {
              Integer value = mDeviceSettings.getDeviceVolume();
              infoHolder[i] = value.toString();
              for (int j = 0; j < volumeCallback.getSettingValues().length; j++)
              {
                if (infoHolder[i].equals(volumeCallback.getSettingValues()[j]))
                {
                  infoHolder[i] = volumeCallback.getSelectedOptions()[j];
                  PreferenceUtils.setVolume(settingPreferences, infoHolder[i]);
                  break;
                }
              }
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_IMAGE_ROTATE:
            try
            {
              infoHolder[i] = mDeviceSettings.getImageRotateSetting().toString();
              for (int j = 0; j < imageRotateSettingCallback.getSettingValues().length; j++)
              {
                if (infoHolder[i].equals(imageRotateSettingCallback.getSettingValues()[j])){
                  infoHolder[i] = imageRotateSettingCallback.getSelectedOptions()[j];
                  PreferenceUtils.setImageRotate(settingPreferences, infoHolder[i]);
                  break;
                }
              }
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_AUTO_RECORD:
            try
            {
              Boolean value = mDeviceSettings.getAutoRecordEnable();
              infoHolder[i] = value.toString();
              PreferenceUtils.setIsAutoRecord(settingPreferences, value);
            }
            catch (NullPointerException e)
            {
            }

            break;
          // The row shows the inverse of the device mute flag, so a muted device shows "false".
          case SYSTEM_VOICE_RECORDER:
            try
            {
              Boolean value = !mDeviceSettings.getMute();
              infoHolder[i] = value.toString();
              PreferenceUtils.setIsVoiceRecorder(settingPreferences, value);
            }
            catch (NullPointerException e)
            {
            }

            break;
          // Maps the four state words in arr to percentage text by position, e.g. "high" becomes
          // ">75%". An unknown state is shown raw, and unlike the other rows it is still cached.
          case SYSTEM_BATTERY_STATUS:
            try
            {
              infoHolder[i] = mDeviceSettings.getDeviceBatteryState();
              String[] arr=new String[]{"full","high","mide","low"};
              for (int j = 0; j < arr.length; j++) {
                if (infoHolder[i].equals(arr[j])) {
                  switch (j) {
                  case 0:
                    infoHolder[i]="100%";
                    break;
                  case 1:
                    infoHolder[i]=">75%";
                    break;
                  case 2:
                    infoHolder[i]=">50%";
                    break;
                  case 3:
                    infoHolder[i]="<20%";
                    break;
                  default:
                    break;
                  }
                  break;

                }
              }
              PreferenceUtils.setSystemBatteryStatus(settingPreferences, infoHolder[i]);
            }
            catch (NullPointerException e)
            {
            }

            break;
          // Positive exposures get a leading "+" so they match evValueCallback's labels: 2 becomes
          // "+2", while 0 and -1 stay "0" and "-1".
          case SYSTEM_EV_VALUE:
            try
            {
              Integer value = mDeviceSettings.getExposure();
              if (value > 0) {
                infoHolder[i] = "+" + value.toString();
              } else {
                infoHolder[i] = value.toString();
              }
              PreferenceUtils.setEVvalue(settingPreferences, infoHolder[i]);
            }
            catch (NullPointerException e)
            {
            }

            break;
          // On refresh the version comes from the device, otherwise from preferences; in both
          // cases it is written back.
          case SYSTEM_VERSION_INFO:
            try
            {
              if (isRefresh)
              {
                infoHolder[i] = mDevice.getVersionInfo();
              }
              else
              {
                infoHolder[i] = PreferenceUtils.getVersion(settingPreferences);
              }
              PreferenceUtils.setVersion(settingPreferences, infoHolder[i]);
            }
            catch (NullPointerException e)
            {
            }

            break;

        }
      }
    }

    /**
     * Offline system values come from the labels and flags saved by setSystemInfo; each read is
     * wrapped so a NullPointerException leaves its slot unchanged.
     */
    private void setSystemInfoOffline(String[] infoHolder)
    {
      for (int i = 0; i < infoHolder.length; i++)
      {
        switch (i)
        {
          case SYSTEM_IMAGE_ROTATE:
            try
            {
              infoHolder[i] = PreferenceUtils.getImageRotate(settingPreferences);
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_AUTO_RECORD:
            try
            {
              Boolean value = PreferenceUtils.getIsAutoRecord(settingPreferences);
              infoHolder[i] = value.toString();
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_VOICE_RECORDER:
            try
            {
              Boolean value = PreferenceUtils.getIsVoiceRecorder(settingPreferences);
              infoHolder[i] = value.toString();
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_BUMP_AUTO_RECORD:
            try
            {
              infoHolder[i] = PreferenceUtils.getBumpAutoRecord(settingPreferences);
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_TIME_STAMP:
            try
            {
              Boolean value = PreferenceUtils.getIsTimeStampOverlay(settingPreferences);
              infoHolder[i] = value.toString();
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_VOLUME:
            try
            {
              infoHolder[i] = PreferenceUtils.getVolume(settingPreferences);
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_EV_VALUE:
            try
            {
              infoHolder[i] = PreferenceUtils.getEVvalue(settingPreferences);
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_MOTION_DETECTION:
            try
            {
              Boolean enable = PreferenceUtils.getIsMotionDetection(settingPreferences);
              infoHolder[i] = enable.toString();
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_MODE:
            try
            {
              infoHolder[i] = PreferenceUtils.getSystemMode(settingPreferences);
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_BATTERY_STATUS:
            try
            {
              infoHolder[i] = PreferenceUtils.getSystemBatteryStatus(settingPreferences);
            }
            catch (NullPointerException e)
            {
            }

            break;
          case SYSTEM_VERSION_INFO:
            try
            {
              infoHolder[i] = PreferenceUtils.getVersion(settingPreferences);
            }
            catch (NullPointerException e)
            {
            }

            break;
        }
      }
    }

  }

  /**
   * Option labels and ImageRotateSetting names share indices: label i sends getSettingValues()[i].
   * getSelectedOptions needs the activity, which is why the task's callers catch
   * NullPointerException.
   */
  SettingValueInterface imageRotateSettingCallback = new SettingValueClass()
  {

    @Override
    public int getTitleId()
    {
      return R.string.image_rotate;
    }

    @Override
    public String[] getSelectedOptions()
    {
      String[] stringValues =
          new String[]
              {
                  getActivity().getResources().getString(R.string.auto_detect),
                  getActivity().getResources().getString(R.string.normal),
                  getActivity().getResources().getString(R.string.reverse)
              };
      return stringValues;
    }

    @Override
    public String[] getSettingValues()
    {
      String[] stringValues =
          new String[]
              {
                  ImageRotateSetting.AUTO_DETECT.toString(),
                  ImageRotateSetting.NORMAL.toString(),
                  ImageRotateSetting.REVERSE.toString()
              };
      return stringValues;
    }

    @Override
    public void doSetting(String value)
    {
      // Scans every label without stopping at the first match; each matching label converts to its
      // enum by name and is sent to the device without a completion listener.
      for (int i = 0; i < getSelectedOptions().length; i++)
      {
        if (value.equals(getSelectedOptions()[i]))
        {
          ImageRotateSetting imageRotateSetting = ImageRotateSetting.valueOf(getSettingValues()[i]);
          DVRDevice.getDeviceInterface().asyncSetImageRotate(imageRotateSetting, null);
        }
      }
    }

  };

  /**
   * Fixed labels paired by index with the VideoResolution names; doSetting compares the dialog's
   * value to these literals, so the label text, spacing included, must match exactly.
   */
  SettingValueInterface videoResolutionCallback = new SettingValueClass()
  {

    @Override
    public int getTitleId()
    {
      return R.string.video_resolution;
    }

    @Override
    public String[] getSelectedOptions()
    {
      String[] stringValues =
          new String[]
              {
                  "1920x1080 30p", "1280x720  30p"
              };
      return stringValues;
    }

    @Override
    public String[] getSettingValues()
    {
      String[] stringValues =
          new String[]
              {
                  VideoResolution.RESOLUTION_1920_1080_30P.toString(),
                  VideoResolution.RESOLUTION_1280_720_30P.toString()
              };
      return stringValues;
    }

    @Override
    public void doSetting(String value)
    {
      // Finds the label's index, turns the name at that index into the enum with valueOf, and
      // sends it without a listener; a value matching no label sends nothing.
      for (int i = 0; i < getSelectedOptions().length; i++)
      {
        if (value.equals(getSelectedOptions()[i]))
        {
          VideoResolution resolution = VideoResolution.valueOf(getSettingValues()[i]);
          DVRDevice.getDeviceInterface().asyncSetVideoResolution(resolution, null);
          break;
        }
      }
    }
  };

  /**
   * Three burst labels paired by index with the PhotoBurstSetting names, e.g. "10p/1s" sends
   * BURST_10_PIC.
   */
  SettingValueInterface photoBurstCallback = new SettingValueClass()
  {

    @Override
    public int getTitleId()
    {
      return R.string.photo_burst_frequency;
    }

    @Override
    public String[] getSelectedOptions()
    {
      String[] stringValues =
          new String[]
              {
                  "5p/1s", "10p/1s", "30p/1s"
              };
      return stringValues;
    }

    @Override
    public String[] getSettingValues()
    {
      String[] stringValues =
          new String[]
              {
                  PhotoBurstSetting.BURST_5_PIC.toString(),
                  PhotoBurstSetting.BURST_10_PIC.toString(),
                  PhotoBurstSetting.BURST_30_PIC.toString()
              };
      return stringValues;
    }

    @Override
    public void doSetting(String value)
    {
      // Same lookup-by-label as the other pickers: first match wins, then the async call is made
      // with no listener.
      for (int i = 0; i < getSelectedOptions().length; i++)
      {
        if (value.equals(getSelectedOptions()[i]))
        {
          PhotoBurstSetting resolution = PhotoBurstSetting.valueOf(getSettingValues()[i]);
          DVRDevice.getDeviceInterface().asyncPhotoBurst(resolution, null);
          break;
        }
      }
    }
  };

  /**
   * Three interval labels paired by index with the TimeLapseSetting names, e.g. "1p/30s" sends
   * EVERY_30_SECONDS.
   */
  SettingValueInterface timeLapseCallback = new SettingValueClass()
  {

    @Override
    public int getTitleId()
    {
      return R.string.time_lapse_frequency;
    }

    @Override
    public String[] getSelectedOptions()
    {
      String[] stringValues =
          new String[]
              {
                  "1p/5s", "1p/30s", "1p/1m"
              };
      return stringValues;
    }

    @Override
    public String[] getSettingValues()
    {
      String[] stringValues =
          new String[]
              {
                  TimeLapseSetting.EVERY_5_SECONDS.toString(),
                  TimeLapseSetting.EVERY_30_SECONDS.toString(),
                  TimeLapseSetting.EVERY_1_MINUTE.toString()
              };
      return stringValues;
    }

    @Override
    public void doSetting(String value)
    {
      for (int i = 0; i < getSelectedOptions().length; i++)
      {
        if (value.equals(getSelectedOptions()[i]))
        {
          TimeLapseSetting resolution = TimeLapseSetting.valueOf(getSettingValues()[i]);
          DVRDevice.getDeviceInterface().asyncTimeLapse(resolution, null);
          break;
        }
      }
    }
  };

  /**
   * Localized off/low/medium/high labels paired by index with the GSensorSetting names.
   */
  SettingValueInterface bumpAutoRecordCallback = new SettingValueClass()
  {

    @Override
    public int getTitleId()
    {
      return R.string.bump_auto_record;
    }

    @Override
    public String[] getSelectedOptions()
    {
      String[] stringValues =
          new String[]
              {
                  getActivity().getResources().getString(R.string.off),
                  getActivity().getResources().getString(R.string.low),
                  getActivity().getResources().getString(R.string.medium),
                  getActivity().getResources().getString(R.string.high)
              };
      return stringValues;
    }

    @Override
    public String[] getSettingValues()
    {
      String[] stringValues =
          new String[]
              {
                  GSensorSetting.OFF.toString(),
                  GSensorSetting.LOW.toString(),
                  GSensorSetting.MEDIUM.toString(),
                  GSensorSetting.HIGH.toString()
              };
      return stringValues;
    }

    @Override
    public void doSetting(String value)
    {
      for (int i = 0; i < getSelectedOptions().length; i++)
      {
        if (value.equals(getSelectedOptions()[i]))
        {
          GSensorSetting gSensorSetting = GSensorSetting.valueOf(getSettingValues()[i]);
          DVRDevice.getDeviceInterface().asyncSetGSensor(gSensorSetting, null);
          break;
        }
      }
    }
  };

  /**
   * Percentage labels paired with plain numeric strings: choosing "60%" finds index 3, parses "60"
   * and sends 60.
   */
  SettingValueInterface volumeCallback = new SettingValueClass()
  {

    @Override
    public int getTitleId()
    {
      return R.string.volume;
    }

    @Override
    public String[] getSelectedOptions()
    {
      String[] stringValues =
          new String[]
              {
                  "0%", "20%", "40%", "60%", "80%", "100%"
              };
      return stringValues;
    }

    @Override
    public String[] getSettingValues()
    {
      String[] stringValues =
          new String[]
              {
                  "0", "20", "40", "60", "80", "100"
              };
      return stringValues;
    }

    @Override
    public void doSetting(String value)
    {
      for (int i = 0; i < getSelectedOptions().length; i++)
      {
        if (value.equals(getSelectedOptions()[i]))
        {
          int gSensorSetting = Integer.valueOf(getSettingValues()[i]);
          DVRDevice.getDeviceInterface().asyncSetVolume(gSensorSetting, null);
          break;
        }
      }
    }
  };

  /**
   * getSettingValues returns null, so setSystemInfo only formats the exposure itself and doSetting
   * parses the chosen label directly.
   */
  SettingValueInterface evValueCallback = new SettingValueClass()
  {

    @Override
    public int getTitleId()
    {
      return R.string.ev_value;
    }

    @Override
    public String[] getSelectedOptions()
    {
      String[] stringValues =
          new String[]
              {
                  "-2", "-1", "0", "+1", "+2"
              };
      return stringValues;
    }

    @Override
    public String[] getSettingValues()
    {
      return null;
    }

    @Override
    public void doSetting(String value)
    {
      // Strips the "+" from positive labels before parsing: "+2" becomes 2, while "-2" and "0"
      // parse as they are.
      if (value.equals("+1")) {
        value = "1";
      } else if (value.equals("+2")) {
        value = "2";
      }
      int gSensorSetting = Integer.valueOf(value);
      DVRDevice.getDeviceInterface().asyncSetExposure(gSensorSetting, null);
    }
  };

  /**
   * Localized car and wearable labels paired by index with the SystemModeSetting names.
   */
  SettingValueInterface systemModeCallback = new SettingValueClass()
  {
    @Override
    public int getTitleId()
    {
      return R.string.system_mode;
    }

    @Override
    public String[] getSelectedOptions()
    {
      String[] stringValues = new String[]{
          getActivity().getResources().getString(R.string.car_mode),
          getActivity().getResources().getString(R.string.wearable_mode)
      };
      return stringValues;
    }

    @Override
    public String[] getSettingValues()
    {
      String[] stringValues =
          new String[]
              {
                  SystemModeSetting.CAR_MODE.toString(),
                  SystemModeSetting.WEARABLE_MODE.toString()
              };
      return stringValues;
    }

    @Override
    public void doSetting(String value)
    {
      for (int i = 0; i < getSelectedOptions().length; i++)
      {
        if (value.equals(getSelectedOptions()[i]))
        {
          final SystemModeSetting systemModeSetting = SystemModeSetting.valueOf(getSettingValues()[i]);
          // On a successful change, hops to the UI thread so MainActivity can update the flash
          // light for the new mode; a failed change and any ReturnInfo are ignored.
          DVRDevice.getDeviceInterface().asyncSetSystemMode(systemModeSetting, new DeviceInterface.OnOperationCompleteListener() {
            @Override
            public void onComplete(boolean b) {
              if (b) {
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    ((MainActivity)getActivity()).changeFlashLight(systemModeSetting);
                  }
                });
              }
            }
            @Override
            public void onReturnInfo(ReturnInfo returnInfo) {

            }
          });
          break;
        }
      }
    }
  };

  /**
   * Labels and values are the same two localized strings. doSetting stores the chosen position
   * plus one (1 or 2) in the "id_upload_option" preferences that setAutoUploadInfo reads back, and
   * nothing is sent to the device.
   */
  SettingValueInterface networkModeCallback =
      new SettingValueClass()
      {
        public int getTitleId()
        {
          return R.string.backup_internet_settings;
        }

        public String[] getSelectedOptions()
        {
          return new String[]{getActivity().getResources().getString(R.string.wifi_only), getActivity().getResources()
              .getString(R.string.threeg_and_wifi)};
        }

        public String[] getSettingValues()
        {
          return new String[]{getActivity().getResources().getString(R.string.wifi_only), getActivity().getResources()
              .getString(R.string.threeg_and_wifi)};
        }


        public void doSetting(String value)
        {
          for (int i = 0; i < getSelectedOptions().length; i++) {
            if (value.equals(getSelectedOptions()[i])) {
              SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("id_upload_option", 0);
              PreferenceUtils.setTransferNetworkMode(prefs, i + 1);
              break;
            }
          }
        }
      };

  /**
   * Localized 1, 3 and 5 minute labels paired by index with the DeviceCommand.LoopRecordTime
   * names.
   */
  SettingValueInterface loopRecordCallback = new SettingValueClass() {
    @Override
    public int getTitleId() {
      return R.string.loop_record_time;
    }

    @Override
    public String[] getSelectedOptions() {
      String[] settingTitle = new String[] {
          getActivity().getResources().getString(R.string.loop_rec_1_min),
          getActivity().getResources().getString(R.string.loop_rec_3_min),
          getActivity().getResources().getString(R.string.loop_rec_5_min)
      };
      return settingTitle;
    }

    @Override
    public String[] getSettingValues() {
      String[] options =
          new String[] {
          DeviceCommand.LoopRecordTime.LOOP_REC_1_MIN.toString(),
          DeviceCommand.LoopRecordTime.LOOP_REC_3_MIN.toString(),
          DeviceCommand.LoopRecordTime.LOOP_REC_5_MIN.toString()
      };
      return options;
    }

    @Override
    public void doSetting(String value) {
      for (int i = 0; i < getSelectedOptions().length; i++) {
        if (value.equals(getSelectedOptions()[i])) {
          DeviceCommand.LoopRecordTime time = DeviceCommand.LoopRecordTime.valueOf(getSettingValues()[i]);
          DVRDevice.getDeviceInterface().asyncSetLoopRecordTime(time, null);
          break;
        }
      }
    }
  };

  /**
   * Passed to the list adapter so its rows can ask the fragment for a full device re-read.
   */
  public interface SettingListener
  {
    public void refresh();
  }

  /**
   * Base callback with empty defaults that the callbacks above override. Every one of them
   * inherits refresh(String), which ignores its argument and starts a full device re-read,
   * replacing any task still running.
   */
  class SettingValueClass implements SettingValueInterface
  {

    @Override
    public int getTitleId()
    {
      return 0;
    }

    @Override
    public String[] getSelectedOptions()
    {
      return null;
    }

    @Override
    public String[] getSettingValues()
    {
      return null;
    }

    @Override
    public void doSetting(String value)
    {


    }

    @Override
    public void refresh(String value)
    {
      executeProcessSettingInfoTask(true);
    }

  }

}
