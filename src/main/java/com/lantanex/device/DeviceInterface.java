package com.lantanex.device;

import android.view.SurfaceHolder;

import com.lantanex.communication.v2.DeviceCommand;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.setting.DeviceSettings;
import com.lantanex.device.setting.DeviceStatus;
import com.lantanex.device.setting.GSensorSetting;
import com.lantanex.device.setting.ImageRotateSetting;
import com.lantanex.device.setting.LanguageSetting;
import com.lantanex.device.setting.PhotoBurstSetting;
import com.lantanex.device.setting.PhotoResolution;
import com.lantanex.device.setting.SystemModeSetting;
import com.lantanex.device.setting.TimeLapseSetting;
import com.lantanex.device.setting.VideoResolution;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of a connected device. Optional operations throw
 * UnsupportedOperationException unless a subclass overrides them.
 */
public abstract class DeviceInterface {
    /**
     * Abstract, so every device type must supply its own teardown.
     */
    public abstract void uninitialize();




    /**
     * Does nothing by default. A listener added to a device type that does not override this is
     * never called. Every add/remove listener pair in this class works the same way.
     */
    public void addUninitializeCompleteListener(OnUninitializeCompleteListener listener){
    }

    public void removeUninitializeCompleteListener(OnUninitializeCompleteListener listener){
    }

    public interface OnUninitializeCompleteListener{
        void onUninitialized();
    }



    /**
     * Takes no listener. Use deviceInitialize to learn whether initialization succeeded.
     */
    public abstract void initialize();

    /**
     * Reports its result only through the listener: onSuccess, or onFail with a reason.
     */
    public abstract void deviceInitialize(OnDeviceInitializeListener listener);

    public interface OnDeviceInitializeListener{
        void onSuccess();

        void onFail(String reason);
    }


    /**
     * Initialize Complete Listener
     */
    public interface OnInitializeCompleteListener{
        /**
         * When device initialization complete, it will be called.
         */
        void onComplete();
    }

    /**
     * Does nothing by default, like the other listener hooks.
     */
    public void addInitializeCompleteListener(OnInitializeCompleteListener listener){
    }

    public void removeInitializeCompleteListener(OnInitializeCompleteListener listener){
    }



    /**
     * Lists the items stored on the device and reports them through the listener.
     *
     * @param browseType - type of device items to list
     * @param listener - receives the listed items
     */
    public void fetchDeviceItemList(int browseType, OnDeviceItemListedListener listener) {
        // Throws unless a subclass overrides it, and no support*() flag covers listing. Any listed
        // item whose date did not parse arrives with utcTime 0.
        throw new UnsupportedOperationException();
    }

    /**
     * Asynchronous version of fetchDeviceItemList().
     *
     * @param browseType - type of device items to list
     * @param listener - receives the listed items
     */
    public void asyncFetchDeviceItemList(int browseType, OnDeviceItemListedListener listener) {
        throw new UnsupportedOperationException();
    }


    /**
     * Device Item Listed Listener.
     */
    public interface OnDeviceItemListedListener {
        /**
         * @param fileList the listed items.
         * @param lowQuality quality flag of the listed items
         */
        void onFinish(ArrayList<ReturnInfo.FileItem> fileList, boolean lowQuality);

        /**
         * Called when listing the device items fails
         */
        void onFail();
    }



    /**
     * Asynchronous Delete Remote Item Listener
     */
    public interface OnItemDeletedListener{
        void onDeleteSuccess(String deletedFullPath);
        void onDeleteFail(String deletedFullPath, String reason);
        void onConnectFail(String reason);
    }

    /**
     * Delete remote item from device, asynchronously.
     *
     * @param relativePath - fullpath of file.
     * @param listener - OnItemDeletedListener.
     */
    public void asyncDeleteRemoteFile(final String relativePath, OnItemDeletedListener listener) {
        // Pairs with supportDeleteRemoteItem(). Check that flag first, because this default
        // throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Abstract, so every device type must state whether asyncDeleteRemoteFile can be used.
     */
    public abstract boolean supportDeleteRemoteItem();


    // ===================== asyncTakePhoto begin ======================
    /**
     * Operation complete listener
     */
    public interface OnOperationCompleteListener{
        /**
         * When operation command complete, this will be called with flag
         *
         * @param success - indicate the result
         */
        void onComplete(boolean success);

        /**
         * @param info - contain type of info and ReturnCode
         */
        void onReturnInfo(ReturnInfo info);
    }

    /**
     * Covers takePhoto, startRecord, stopRecord and their async forms, all of which throw by
     * default.
     */
    public abstract boolean supportManualRecordOperation();

    public void takePhoto(){
        throw new UnsupportedOperationException();
    }


    public void asyncTakePhoto(final OnOperationCompleteListener listener) {
        throw new UnsupportedOperationException();
    }

    // ===================== asyncTakePhoto end ======================

    /**
     * Switch between normal record and time lapse mode
     *
     * @param listener - listener that operate result will be called
     */
    public void asyncSwitchTimeLapse(final OnOperationCompleteListener listener){
        // No support*() flag covers this switch, so callers must be ready for
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();

    }

    public void asyncStartRecord(final OnOperationCompleteListener listener) {
        throw new UnsupportedOperationException();
    }

    public void asyncStopRecord(final OnOperationCompleteListener listener) {
        throw new UnsupportedOperationException();
    }



    public void startRecord(){
        throw new UnsupportedOperationException();
    }


    public void stopRecord() {
        throw new UnsupportedOperationException();
    }






    public interface OnLivePreviewStartedListener{
        void onLivePreviewResult(boolean successful);

        void onMediaPlayerStoppedUnexpectedly();
    }

    // Some devices can support this


    public void startLivePreview(SurfaceHolder holder, OnLivePreviewStartedListener listener) {
        // Pairs with supportLivePreview(). This default throws, and so does stopLivePreview.
        throw new UnsupportedOperationException();
    }


    public void stopLivePreview() {
        throw new UnsupportedOperationException();
    }


    public DeviceStatus getDeviceStatus() {
        throw new UnsupportedOperationException();
    }



    // ==================== asyncSetVideoResolution begin ===================

    /**
     * This is used to get video resolution setting
     *
     * @return VideoResolution
     */
    public VideoResolution getVideoResolution(){
        throw new UnsupportedOperationException();
    }

    /**
     * This is used to set video resolution
     *
     * @param videoResolution - video resolution to set
     * @param operationCompleteListener - will be called when set video resolution is done.
     */
    public void asyncSetVideoResolution(VideoResolution videoResolution,
                                   final OnOperationCompleteListener operationCompleteListener) {
        // Pairs with supportSetVideoResolution(). getVideoResolution also throws by default.
        throw new UnsupportedOperationException();
    }

    public abstract boolean supportSetVideoResolution();


    // ==================== asyncSetVideoResolution end ===================

    // ==================== asyncSetPhotoResolution begin ===================

    /**
     * This is used to get Photo resolution setting
     *
     * @return PhotoResolution
     */
    public PhotoResolution getPhotoResolution() {
        throw new UnsupportedOperationException();
    }

    /**
     * This is used to set Photo resolution
     *
     * @param photoResolution - photo resolution to set
     * @param operationCompleteListener - will be called when set photo resolution is done.
     */
    public void asyncSetPhotoResolution(PhotoResolution photoResolution,
                                        final OnOperationCompleteListener operationCompleteListener) {
        // No support flag exists for photo resolution, unlike video resolution, so callers must be
        // ready for the exception.
        throw new UnsupportedOperationException();
    }
    // ==================== asyncSetPhotoResolution end ===================



    public boolean isMute() {
        throw new UnsupportedOperationException();
    }

    public void setMute(boolean mute) {
        throw new UnsupportedOperationException();
    }

    /**
     * @param mute  true to mute, false to demute.
     * @param operationCompleteListener   Called when changing the mute setting is done
     */
    public void asyncSetMute(boolean mute, OnOperationCompleteListener operationCompleteListener) {
        // Pairs with supportManualSetMute(). The synchronous isMute and setMute also throw by
        // default.
        throw new UnsupportedOperationException();
    }

    public abstract boolean supportManualSetMute();


    // ===========================
    // Photo burst support:

    /**
     * This is used to get Photo burst setting
     *
     * @return PhotoBurstSetting
     */
    public PhotoBurstSetting getPhotoBurstSetting(){
        throw new UnsupportedOperationException();
    }


    /**
     *
     * @param setting  used to set photo burst mode
     * @param listener  some operation after burst setting is done
     */
    public void asyncSetPhotoBurstCount(PhotoBurstSetting setting,
                                   final OnOperationCompleteListener listener){
        throw new UnsupportedOperationException();
    }

    /**
     *
     * @param setting  used to start photo burst
     * @param listener  some operation after take burst photo
     */
    public void asyncPhotoBurst(PhotoBurstSetting setting,
                                final OnOperationCompleteListener listener){
        // This overload takes the burst setting to use. The overload below takes no setting and
        // uses the current one.
        throw new UnsupportedOperationException();
    }


    /**
     * Take burst photo with the current burst setting, asynchronously.
     *
     * @param listener  some operation after take burst photo
     */
    public void asyncPhotoBurst(final OnOperationCompleteListener listener){
        throw new UnsupportedOperationException();
    }



    // end of Photo burst support
    // ===========================


    // ===========================
    // timelapse support:
    /**
     * This is used to get timeLapse setting
     *
     * @return TimeLapseSetting
     */
    public TimeLapseSetting getTimeLapseSetting(){
        throw new UnsupportedOperationException();
    }

    /**
     * @param setting  time lapse setting to use
     * @param listener  some operation after timeLapse setting is done
     */
    public void asyncTimeLapse(TimeLapseSetting setting,
                          final OnOperationCompleteListener listener){
        // Pairs with supportGetTimeLapseCount() only for reading the count. No flag covers
        // starting time lapse.
        throw new UnsupportedOperationException();
    }

    public boolean isTimelapseRunning(){
        throw new UnsupportedOperationException();
    }

    // end of timelapse support
    // ===========================


    public void asyncSetDateTime(long utcTime, OnOperationCompleteListener operationCompleteListener) {
        // No support flag covers setting the clock, so this default throws.
        throw new UnsupportedOperationException();
    }


    public void asyncSetDateTimeOverlay(boolean overlay, OnOperationCompleteListener operationCompleteListener){
        // Pairs with supportSetDateTimeOverlay().
        throw new UnsupportedOperationException();
    }

    /**
     * asynchronously set Startup record on or off, setting is done then, call back
     *
     * @param on  turn off or on the startup record option
     * @param listener   Called when finish set startup record status
     */
    public void asyncSetStartupRecord(boolean on, OnOperationCompleteListener listener){
        // No support flag covers startup record. isStartupRecordEnable also throws by default.
        throw new UnsupportedOperationException();
    }

    /**
     * Format SD card, then the operate result will be returned.
     *
     * @param listener   Called when finish format the SD card
     */
    public void asyncFormatSD(final OnOperationCompleteListener listener) {
        // Pairs with supportFormatSDCard().
        throw new UnsupportedOperationException();
    }


    public void asyncFactoryReset(final OnOperationCompleteListener listener){
        // Pairs with supportFactoryReset().
        throw new UnsupportedOperationException();
    }

    /**
     * No support flag covers this. getDeviceStatus and getDeviceSettings also throw by default.
     */
    public String getVersionInfo() {
        throw new UnsupportedOperationException();
    }


    /**
     * This is used to get startup record state
     *
     * @return turn on/off for startup record
     */
    public boolean isStartupRecordEnable(){
        throw new UnsupportedOperationException();
    }


    public DeviceSettings getDeviceSettings(){
        throw new UnsupportedOperationException();
    }

    /**
     * The listener will be notified when the remote device starts an emergency event.
     */
    public interface OnStartEmergencyListener {
        void onCallback(String value);
    }
    /**
     * Does nothing by default, so the listener is never called unless a subclass overrides this.
     */
    public void addStartEmergencyListener(OnStartEmergencyListener listener){

    }
    public void removeStartEmergencyListener(OnStartEmergencyListener listener){

    }


    /**
     * This listener will be notified when the remote device informs that
     * its emergency event is done.
     */
    public interface OnEmergencyDoneListener{
        void onCallback(String value);
    }
    public void addEmergencyDoneListener(OnEmergencyDoneListener listener) {

    }
    public void removeEmergencyDoneListener(OnEmergencyDoneListener listener) {

    }


    /**
     * The listener will be notified when the record key of the remote device is pressed.
     */
    public interface OnRecKeyListener {
        void onCallback(String value);
    }
    public void addRecKeyListener(OnRecKeyListener listener) {

    }
    public void removeRecKeyListener(OnRecKeyListener listener) {

    }

    /**
     * The listener will be notified when the remote device starts recording.
     */
    public interface OnStartRecordListener {
        void onCallback(String value);
    }
    public void addStartRecordListener(OnStartRecordListener listener) {

    }
    public void removeStartRecordListener(OnStartRecordListener listener) {

    }

    /**
     * The listener will be notified when the remote device stops recording.
     */
    public interface OnStopRecordListener {
        void onCallback(String filename, List<String> attr);
    }
    public void addStopRecordListener(OnStopRecordListener listener) {

    }
    public void removeStopRecordListener(OnStopRecordListener listener) {

    }

    /**
     * The listener will be notified when the remote device starts time lapse.
     */
    public interface OnStartTimelapseListener {
        void onCallback(String value);
    }
    public void addStartTimelapseListener(OnStartTimelapseListener listener) {

    }
    public void removeStartTimelapseListener(OnStartTimelapseListener listener) {

    }

    /**
     * The listener will be notified when the remote device stops time lapse.
     */
    public interface OnStopTimelapseListener {
        void onCallback(String filename, List<String> attr);
    }
    public void addStopTimelapseListener(OnStopTimelapseListener listener) {

    }
    public void removeStopTimelapseListener(OnStopTimelapseListener listener) {

    }

    /**
     * The listener will be notified when the remote device starts photo burst.
     */
    public interface OnStartPhotoBurstListener {
        void onCallback(String value);
    }
    public void addStartPhotoBurstListener(OnStartPhotoBurstListener listener) {

    }
    public void removeStartPhotoBurstListener(OnStartPhotoBurstListener listener) {

    }

    /**
     * The listener will be notified when the remote device stops photo burst.
     */
    public interface OnStopPhotoBurstListener {
        void onCallback(String filename, List<String> attr);
    }
    public void addStopPhotoBurstListener(OnStopPhotoBurstListener listener) {

    }
    public void removeStopPhotoBurstListener(OnStopPhotoBurstListener listener) {

    }

    /**
     * The listener will be notified about pre-record events of the remote device.
     */
    public interface OnPrerecordListener {
        void onCallback(String value);
    }
    public void addPrerecordListener(OnPrerecordListener listener){

    }
    public void removePrerecordListener(OnPrerecordListener listener){

    }


    /**
     * @param listener  will be called when socket disconnect or a socket error occur
     */
    public void addSocketErrorListener(OnSocketErrorListener listener){

    }
    public void removeSocketErrorListener(OnSocketErrorListener listener){

    }
    public interface OnSocketErrorListener{
        /**
         * @param reason  reason of the socket error
         */
        void onCallback(String reason);
    }

    /**
     * Each support*() flag is abstract, so every device type must state its capabilities. The
     * matching set, get and async methods throw UnsupportedOperationException unless they are
     * overridden.
     */
    public abstract boolean supportFormatSDCard();

    public abstract boolean supportSetLanguage();

    public abstract boolean supportFactoryReset();

    public abstract boolean supportSetSystemMode();

    public abstract boolean supportSetImageRotate();

    /**
     * Indicating if current deviceImpl support setting the Wi-Fi configuration,
     * including 'Wi-Fi name' and 'Wi-Fi password'.
     *
     * @return indication about Support Set Wi-Fi Configuration.
     */
    public abstract boolean supportSetWifiConfig();

    /**
     * Indicating if current deviceImpl support setting Media Volume.
     *
     * @return indication about Support Set Media Volume
     */
    public abstract boolean supportSetVolume();

    public abstract boolean supportSetDateTimeOverlay();

    /**
     * Indicating collection of SSID prefixes of current supported device
     *
     * @return String array indicating supported device SSID prefixes
     */
    public abstract String[] getSupportSSIDPrefix();

    /**
     * Indicating if current device support Motion Detection
     *
     * @return indication if support Motion Detection
     */
    public abstract boolean supportMotionDetection();

    /**
     * Indicating if current device support Live Preview
     *
     * @return indication if support Live Preview
     */
    public abstract boolean supportLivePreview();
    // end of setting support


    /**
     * @return model name of current device
     */
    public abstract String getModelName();

    /**
     * Turn Lane Departure Warning System(LDWS) on or off.
     * Call back when operation done.
     *
     * @param status  turn off or on related settings.
     * @param onCompleteListener   Called when finish setting related status
     */
    public void asyncSetLDWS(boolean status, OnOperationCompleteListener onCompleteListener) {
        // Pairs with supportSetLDWS().
        throw new UnsupportedOperationException();
    }

    public abstract boolean supportSetLDWS();

    /**
     * Turn Front Collision Warning System(FCWS) on or off.
     * Call back when operation done.
     *
     * @param status  turn off or on related settings.
     * @param onCompleteListener   Called when finish setting related status
     */
    public void asyncSetFCWS(boolean status, OnOperationCompleteListener onCompleteListener) {
        // Pairs with supportSetFCWS().
        throw new UnsupportedOperationException();
    }

    public abstract boolean supportSetFCWS();

    /**
     * Set Sensitivity of G-Sensor.
     *
     * @param setting  G-Sensor setting.
     * @param onCompleteListener   Called when finish setting related status
     */
    public void asyncSetGSensor(GSensorSetting setting,
                                OnOperationCompleteListener onCompleteListener) {
        // Pairs with supportSetGSensor().
        throw new UnsupportedOperationException();
    }

    public abstract boolean supportSetGSensor();




    /**
     * turn on or off motion detection.
     *
     * @param status  turn off or on related settings.
     * @param operationCompleteListener   Called when finish setting related status
     */
    public void asyncSetMotionDetection(boolean status, OnOperationCompleteListener operationCompleteListener) {
        // Pairs with supportMotionDetection().
        throw new UnsupportedOperationException();
    }

    /**
     * @param valueIndex  exposure value
     * @param listener    Called when finish setting exposure
     */
    public void asyncSetExposure(int valueIndex, OnOperationCompleteListener listener){
        // Pairs with supportSetExposure().
        throw new UnsupportedOperationException();
    }
    public abstract boolean supportSetExposure();

    /**
     * @param percent  volume
     * @param listener   Called when finish setting volume
     */
    public void asyncSetVolume(int percent, OnOperationCompleteListener listener){
        // Pairs with supportSetVolume().
        throw new UnsupportedOperationException();
    }

    /**
     * @param ssid  Wi-Fi name
     * @param password Wi-Fi password
     * @param listener Called when finish setting Wi-Fi configuration
     */
    public void asyncSetWifiConfig(String ssid, String password, OnOperationCompleteListener listener){
        // Pairs with supportSetWifiConfig().
        throw new UnsupportedOperationException();
    }

    public interface OnGPSRequestListener {
        void onCallback(String value, long unused, long unused1);
    }
    /**
     * Does nothing by default, so the listener is never called unless a subclass overrides this.
     */
    public void addGPSRequestListener(OnGPSRequestListener listener){

    }
    public void removeGPSRequestListener(OnGPSRequestListener listener){

    }

    /**
     * @param filename  full filename
     * @param md5sum md5sum of the file data
     * @param fileData byte[]
     * @param listener  Called when finish sending the file
     */
    public void asyncSendFile(String filename, String md5sum, byte[] fileData, OnOperationCompleteListener listener){
        // No support flag covers file sending, so this default throws.
        throw new UnsupportedOperationException();
    }


    /**
     * Look up current record filename
     *
     * @return String
     */
    public String getCurrentRecordFilename(){
        // Unlike the other optional getters, this default returns null instead of throwing, so
        // callers must handle null. The async form below still throws.
        return null;
    }

    public void asyncGetCurrentRecordFilename(OnCurrentRecordFilenameListener listener){
        // Throws by default even though the synchronous getter returns null.
        throw new UnsupportedOperationException();
    }

    public interface OnCurrentRecordFilenameListener{
        void onCurrentFilename(String filename);
        void onFail();

        /**
         * Called when the device is not recording.
         */
        void onNotRecording();
    }

    public interface OnShutterFinishListener {
        void onCallback();
    }
    public void addShutterFinishListener(OnShutterFinishListener listener){

    }
    public void removeShutterFinishListener(OnShutterFinishListener listener){

    }

    public interface OnCardFullListener {
        /**
         * Called when external Storage is full
         */
        void onCallback(String value);
    }
    public void addCardFullListener(OnCardFullListener listener){

    }
    public void removeCardFullListener(OnCardFullListener listener){

    }

    /**
     * called when SD card need to be formatted
     */
    public interface OnNeedFormatCardListener{
        void onCallback(String value);
    }
    public void addNeedFormatCardListener(OnNeedFormatCardListener listener){

    }
    public void removeNeedFormatCardListener(OnNeedFormatCardListener listener){

    }

    public interface OnSessionHoldListener{
        void onCallback(String value);
    }
    public void addSessionHoldListener(OnSessionHoldListener listener){

    }
    public void removeSessionHoldListener(OnSessionHoldListener listener){

    }

    /**
     * Notified about the time lapse count of the remote device.
     */
    public interface OnTimeLapseCntListener{
        void onCallback(String remaining, List<String> stierSinterval);
    }
    public void addTimeLapseCntListener(OnTimeLapseCntListener listener){

    }
    public void removeTimeLapseCntListener(OnTimeLapseCntListener listener){

    }

    public interface OnStartSessionListener{
        /**
         * The ReturnInfo may lack any optional field, so check its has*() methods before calling
         * the matching getters.
         */
        void onCallback(ReturnInfo returnInfo);
    }
    public void addStartSessionListener(OnStartSessionListener listener){

    }
    public void removeStartSessionListener(OnStartSessionListener listener){

    }

    public boolean isCardFull(){
        // Pairs with supportIsCardFull().
        throw new UnsupportedOperationException();
    }

    public int getTimeLapseCount(){
        // Pairs with supportGetTimeLapseCount().
        throw new UnsupportedOperationException();
    }

    public abstract boolean supportGetTimeLapseCount();

    public String getBatteryState(){
        // Pairs with supportGetBatteryState().
        throw new UnsupportedOperationException();
    }

    public abstract boolean supportGetBatteryState();

    public abstract boolean supportIsCardFull();

    public void asyncSessionHold(OnOperationCompleteListener listener){
        // No support flag covers session hold, so this default throws.
        throw new UnsupportedOperationException();
    }

    public boolean isDewarpOn(){
        throw new UnsupportedOperationException();
    }

    public void asyncSetDewarp(boolean on,
                               final OnOperationCompleteListener onCompleteListener){
        // No support flag covers dewarp. isDewarpOn also throws by default.
        throw new UnsupportedOperationException();
    }

    /**
     * @param language   language setting
     * @param listener   Called when finish setting language
     */
    public void asyncSetLanguage(LanguageSetting language,
                                 OnOperationCompleteListener listener){
        // Pairs with supportSetLanguage(). getLanguage also throws by default.
        throw new UnsupportedOperationException();
    }

    public LanguageSetting getLanguage(){
        throw new UnsupportedOperationException();
    }

    /**
     * Image Rotate setting
     *
     * @param rotateSetting   rotate setting
     * @param listener   Called when finish setting image rotate
     */
    public void asyncSetImageRotate(ImageRotateSetting rotateSetting,
                                    OnOperationCompleteListener listener){
        // Pairs with supportSetImageRotate(). getImageRotate also throws by default.
        throw new UnsupportedOperationException();
    }

    public ImageRotateSetting getImageRotate(){
        throw new UnsupportedOperationException();
    }



    /**
     * Select System Work Mode
     *
     * @param systemMode System Mode to switch
     * @param listener   Called when finish setting system mode
     */
    public void asyncSetSystemMode(SystemModeSetting systemMode,
                                   OnOperationCompleteListener listener){
        // Pairs with supportSetSystemMode(). getSystemMode also throws by default.
        throw new UnsupportedOperationException();
    }

    public SystemModeSetting getSystemMode(){
        throw new UnsupportedOperationException();
    }


    /**
     * Set Loop Record Time, then operation done listener called.
     *
     * @param loopTimeSetting   loop record time
     * @param listener  Called when finish setting loop record time
     */
    public void asyncSetLoopRecordTime(DeviceCommand.LoopRecordTime loopTimeSetting,
                                       OnOperationCompleteListener listener){
        // No support flag covers loop record time. getLoopRecordTime also throws by default.
        throw new UnsupportedOperationException();
    }

    public DeviceCommand.LoopRecordTime getLoopRecordTime(){
        throw new UnsupportedOperationException();
    }

}
