/*
 * Static accessors for app settings, each reading or writing one fixed key in a SharedPreferences
 * object the caller supplies, so the same key may live in several preference files depending on
 * which one is passed. Every setter writes through edit() and commit(), which saves on the calling
 * thread and discards the boolean success result. Every getter returns a built-in default when the
 * key is missing, mostly false, 0 or an empty string, with a few exceptions noted below.
 */
package com.teltario.icam.settings;

import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Key names for the accessors below. PREF_ID_DOWNLOAD_EMERGENCY and
     * PREF_DOWNLOAD_EMERGENCY_STATUS hold the same string, which DownloadService also uses as its
     * preferences file name.
     */
    public static final String PREF_KEY_SMS_MESSAGE_Options = "sms_message_options";
    public static final String PREF_KEY_SMS_MESSAGE_INFO = "sms_message_info";
    public static final String PREF_KEY_EMERGENCY_DIALOG_FIRST_CREATE = "emergency_dialog_first_create";
    public static final String PREF_ID_SMS_MESSAGE = "id_sms_message";
    public static final String PREF_ID_UPLOAD_OPTION = "id_upload_option";
    public static final String PREF_KEY_UPLOAD_OPTION = "upload_option";
    public static final String PREF_ID_DOWNLOAD_EMERGENCY = "download_emergency";
    /**
     * Key for the time of the last finished download, stored as a long by setUploadFileDate
     * despite that accessor's name.
     */
    public static final String PREF_KEY_DOWNLOAD_FILE_DATE = "download_file_date";
    public static final String PREF_MAC_ADDRESS = "mac_address";
    /**
     * Key for the name of the last finished download, paired with the time key above.
     */
    public static final String PREF_KEY_DOWNLOAD_FILE = "download_file";
    /**
     * Values for the upload option kept by setUploadOption; getUploadOption defaults to 0, the
     * none value.
     */
    public static final int PREF_NONE_UPLOAD = 0;
    public static final int PREF_UPLOAD_TO_AWS = 1;
    public static final int PREF_UPLOAD_TO_BAIDU = 2;
    public static final String PREF_BACKGROUND_PROCESS = "background_process";
    
    /**
     * Camera and system setting keys, some stored as strings and some as booleans, each through
     * its own accessor. Reading a key with a different type than it was written with makes
     * SharedPreferences throw ClassCastException.
     */
    public static final String PREF_CAMERA_VIDEO_RESOLUTION = "camera_video_resolution";
    public static final String PREF_CAMERA_ULTRA_WIDE_ANGEL_MODE = "camera_ultra_wide_angel_mode";
    public static final String PREF_CAMERA_LOOP_RECORD_TIME = "loop_record_time";
    public static final String PREF_CAMERA_PHOTO_BURST = "camera_photo_burst";
    public static final String PREF_CAMERA_TIME_LAPSE = "camera_time_lapse";
    public static final String PREF_SYSTEM_AUTO_RECORD = "system_auto_record";
    public static final String PREF_SYSTEM_TIME_STAMP = "time_stamp";
    public static final String PREF_SYSTEM_VOICE_RECORDER = "voice_recorder";
    public static final String PREF_SYSTEM_BUMP_AUTO_RECORD = "bump_auto_record";
    public static final String PREF_SYSTEM_VOLUME = "volume";
    public static final String PREF_SYSTEM_MOTION_DETECTION = "motion_detection";
    public static final String PREF_SYSTEM_FACTORY_DEFAULT = "factory_default";
    public static final String PREF_SYSTEM_FORMAT_SD_CARD = "format_sd_card";
    public static final String PREF_WIFI_SSID = "wifi_ssid";
    public static final String PREF_WIFI_PW = "wifi_pw";
    public static final String PREF_TRANSFER_NETWORK_MODE = "transfer_mode";
    
    public static final String PREF_SYSTEM_TIME_SETTING = "time_setting";
    public static final String PREF_SYSTEM_EV_VALUE = "ev_value";
    public static final String PREF_SYSTEM_VERSION_INFO = "version_info";
    public static final String PREF_SYSTEM_MODE = "system_mode";
    public static final String PREF_SYSTEM_IMAGE_ROTATE = "image_rotate";
    public static final String PREF_SYSTEM_BATTERY_STATUS = "battery_status";
    
    public static final String PREF_IS_FIRST_START = "first_start";
    
    public static final String PREF_LANGUAGE = "language";
    
    public static final String PREF_DOWNLOAD_EMERGENCY_STATUS = "download_emergency";
    
    public static final String PREF_AWS_ACCOUNT = "aws_account";
    public static final String PREF_AWS_PASSWORD = "aws_password";
    
    /**
     * Stores an int; reading the same key through a string getter would throw ClassCastException.
     */
    public static void setSMSMessageOption(SharedPreferences pref, int options){
        pref.edit().putInt(PREF_KEY_SMS_MESSAGE_Options, options).commit();
    }
    
    /**
     * Returns 0 when no options have been saved.
     */
    public static int getSMSMessageOption(SharedPreferences pref){
        return pref.getInt(PREF_KEY_SMS_MESSAGE_Options, 0);
    }
    
    /**
     * Passing null removes the key, after which the getter returns its null default again.
     */
    public static void setSMSMessageInfo(SharedPreferences pref, String options){
        pref.edit().putString(PREF_KEY_SMS_MESSAGE_INFO, options).commit();
    }
    
    public static String getSMSMessageInfo(SharedPreferences pref){
        // Defaults to null, unlike the later string getters that default to an empty string, so
        // callers must check for null.
        return pref.getString(PREF_KEY_SMS_MESSAGE_INFO, null);
    }
    
    public static void setEmergencyDialogFirstCreate(SharedPreferences pref, boolean flag){
        pref.edit().putBoolean(PREF_KEY_EMERGENCY_DIALOG_FIRST_CREATE, flag).commit();
    }
    
    public static boolean isEmergencyDialogFirstCreate(SharedPreferences pref){
        // Reads false until setEmergencyDialogFirstCreate(pref, true) has been committed to this
        // preferences object.
        return pref.getBoolean(PREF_KEY_EMERGENCY_DIALOG_FIRST_CREATE, false);
    }
    
    public static void setUploadOption(SharedPreferences pref, int option) {
        pref.edit().putInt(PREF_KEY_UPLOAD_OPTION, option).commit();
    }
    
    public static int getUploadOption(SharedPreferences pref) {
        // 0 when unset, which equals PREF_NONE_UPLOAD.
        return pref.getInt(PREF_KEY_UPLOAD_OPTION, 0);
    }
    
    /**
     * Writes the download time used by DownloadService's date check, so any caller writing here
     * changes which items that service skips.
     */
    public static void setUploadFileDate(SharedPreferences pref, long date) {
        pref.edit().putLong(PREF_KEY_DOWNLOAD_FILE_DATE, date).commit();
    }
    
    public static long getUploadFileDate(SharedPreferences pref) {
        // 0 when nothing is recorded, so every item with a positive time passes DownloadService's
        // newer-than check.
        return pref.getLong(PREF_KEY_DOWNLOAD_FILE_DATE, 0);
    }
    public static void setUploadFile(SharedPreferences pref, String file) {
        pref.edit().putString(PREF_KEY_DOWNLOAD_FILE, file).commit();
    }
    
    public static String getUploadFile(SharedPreferences pref) {
        // Empty string, not null, when no file name has been recorded.
        return pref.getString(PREF_KEY_DOWNLOAD_FILE, "");
    }
    
    public static void setBackgroundProcessFlag(SharedPreferences pref, boolean isProgress) {
        pref.edit().putBoolean(PREF_BACKGROUND_PROCESS, isProgress).commit();
    }
    
    public static boolean getBackgroundProcessFlag(SharedPreferences pref) {
        // Reads false until a caller stores true.
        return pref.getBoolean(PREF_BACKGROUND_PROCESS, false);
    }
    
    public static void setVideoResolution(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_CAMERA_VIDEO_RESOLUTION, value).commit();
    }
    
    public static String getVideoResolution(SharedPreferences pref) {
        // Like the other string settings, returns an empty string when unset, so an empty result
        // means either no value or an empty one was stored.
        return pref.getString(PREF_CAMERA_VIDEO_RESOLUTION, "");
    }
    
    public static void setUltraWideAngelModeOn(SharedPreferences pref, boolean value) {
        pref.edit().putBoolean(PREF_CAMERA_ULTRA_WIDE_ANGEL_MODE, value).commit();
    }
    
    public static void setLoopRecordTime(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_CAMERA_LOOP_RECORD_TIME, value).commit();
    }
    
    public static String getLoopRecordTime(SharedPreferences pref) {
        return pref.getString(PREF_CAMERA_LOOP_RECORD_TIME, "");
    }
    
    /**
     * Same key as setUltraWideAngelModeOn above; the loop-record pair sits between the two halves.
     */
    public static boolean getUltraWideAngelModeOn(SharedPreferences pref) {
        return pref.getBoolean(PREF_CAMERA_ULTRA_WIDE_ANGEL_MODE, false);
    }
    
    public static void setPhotoBurst(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_CAMERA_PHOTO_BURST, value).commit();
    }
    
    public static String getPhotoBurst(SharedPreferences pref) {
        return pref.getString(PREF_CAMERA_PHOTO_BURST, "");
    }
    
    public static void setTimeLapse(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_CAMERA_TIME_LAPSE, value).commit();
    }
    
    public static String getTimeLapse(SharedPreferences pref) {
        return pref.getString(PREF_CAMERA_TIME_LAPSE, "");
    }

    public static void setIsAutoRecord(SharedPreferences pref, boolean value) {
        pref.edit().putBoolean(PREF_SYSTEM_AUTO_RECORD, value).commit();
    }

    /**
     * Boolean switches such as this one read false when unset.
     */
    public static boolean getIsAutoRecord(SharedPreferences pref) {
        return pref.getBoolean(PREF_SYSTEM_AUTO_RECORD, false);
    }
    
    public static void setIsVoiceRecorder(SharedPreferences pref, boolean value) {
        pref.edit().putBoolean(PREF_SYSTEM_VOICE_RECORDER, value).commit();
    }
    
    public static boolean getIsVoiceRecorder(SharedPreferences pref) {
        return pref.getBoolean(PREF_SYSTEM_VOICE_RECORDER, false);
    }
    
    public static void setBumpAutoRecord(SharedPreferences pref, String value ) {
        pref.edit().putString(PREF_SYSTEM_BUMP_AUTO_RECORD, value).commit();
    }
    
    public static String getBumpAutoRecord(SharedPreferences pref) {
        return pref.getString(PREF_SYSTEM_BUMP_AUTO_RECORD, "");
    }
    
    public static void setIsTimeStampOverlay(SharedPreferences pref, boolean value) {
        pref.edit().putBoolean(PREF_SYSTEM_TIME_STAMP, value).commit();
    }
    
    public static boolean getIsTimeStampOverlay(SharedPreferences pref) {
        return pref.getBoolean(PREF_SYSTEM_TIME_STAMP, false);
    }
    
    public static void setVolume(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_SYSTEM_VOLUME, value).commit();
    }
    
    public static String getVolume(SharedPreferences pref) {
        return pref.getString(PREF_SYSTEM_VOLUME, "");
    }
    
    public static void setIsMotionDetection(SharedPreferences pref, boolean value) {
        pref.edit().putBoolean(PREF_SYSTEM_MOTION_DETECTION, value).commit();
    }
    
    public static boolean getIsMotionDetection(SharedPreferences pref) {
        return pref.getBoolean(PREF_SYSTEM_MOTION_DETECTION, false);
    }
    
    public static void setEVvalue(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_SYSTEM_EV_VALUE, value).commit();
    }
    
    public static String getEVvalue(SharedPreferences pref) {
        return pref.getString(PREF_SYSTEM_EV_VALUE, "");
    }
    
    /**
     * Stores the version text as given; nothing here checks its format.
     */
    public static void setVersion(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_SYSTEM_VERSION_INFO, value).commit();
    }
    
    public static String getVersion(SharedPreferences pref) {
        return pref.getString(PREF_SYSTEM_VERSION_INFO, "");
    }
    
    public static void setSystemMode(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_SYSTEM_MODE, value).commit();
    }
    
    public static String getSystemMode(SharedPreferences pref) {
        return pref.getString(PREF_SYSTEM_MODE, "");
    }
    
    public static void setImageRotate(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_SYSTEM_IMAGE_ROTATE, value).commit();
    }
    
    public static String getImageRotate(SharedPreferences pref) {
        return pref.getString(PREF_SYSTEM_IMAGE_ROTATE, "");
    }
    
    public static void setSystemBatteryStatus(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_SYSTEM_BATTERY_STATUS, value).commit();
    }
    
    public static String getSystemBatteryStatus(SharedPreferences pref) {
        return pref.getString(PREF_SYSTEM_BATTERY_STATUS, "");
    }
    
    public static void setWIFISSID(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_WIFI_SSID, value).commit();
    }
    
    public static String getWIFISSID(SharedPreferences pref) {
        return pref.getString(PREF_WIFI_SSID, "");
    }
    
    public static void setWIFIPW(SharedPreferences pref, String value) {
        pref.edit().putString(PREF_WIFI_PW, value).commit();
    }
    
    public static String getWIFIPW(SharedPreferences pref) {
        return pref.getString(PREF_WIFI_PW, "");
    }
    
    public static void setTransferNetworkMode(SharedPreferences pref, int value) {
        pref.edit().putInt(PREF_TRANSFER_NETWORK_MODE, value).commit();
    }
    
    public static int getTransferNetworkMode(SharedPreferences pref) {
        // Defaults to 1, not 0, when no mode has been saved.
        return pref.getInt(PREF_TRANSFER_NETWORK_MODE, 1);
    }
    
    public static void setFirstStartUp(SharedPreferences pref, boolean isFirstStart) {
        pref.edit().putBoolean(PREF_IS_FIRST_START, isFirstStart).commit();
    }
    
    public static boolean getFirstStartUp(SharedPreferences pref) {
        // Defaults to true, so a preferences object with no stored value reports a first start
        // until setFirstStartUp(pref, false) is committed.
        return pref.getBoolean(PREF_IS_FIRST_START, true);
    }
    
    public static void setPrefLanguage(SharedPreferences pref, String language) {
        pref.edit().putString(PREF_LANGUAGE, language).commit();
    }
    
    public static String getPrefLanguage(SharedPreferences pref) {
        // Empty string when no language is stored.
        return pref.getString(PREF_LANGUAGE, "");
    }
    
    /**
     * Stores the given address string as is; the getter returns an empty string when none is
     * stored.
     */
    public static void setConnectedMacAddress(SharedPreferences pref, String mac) {
        pref.edit().putString(PREF_MAC_ADDRESS, mac).commit();
    }
    public static String getConnectedMacAddress(SharedPreferences pref) {
        return pref.getString(PREF_MAC_ADDRESS, "");
    }
}
