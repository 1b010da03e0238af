/*
 * Holds a partial snapshot of a device's settings and state in which every field is a nullable
 * reference, so null means the value was never set. Each field has a getter, a setter and a has
 * method that reports whether it is non-null. Enum-typed fields hold the types whose fromInt and
 * getValue convert to and from plain integer codes, so raw codes never reach this class. Several
 * getters return primitives by unboxing their field, which makes calling the matching has method
 * first a precondition for them.
 */
package com.lantanex.device.setting;

public class DeviceSettings {
    /**
     * All fields start as null and nothing here fills in defaults, so a freshly built instance
     * returns false from every has method.
     */
    private Boolean motionDetectEnable;
    private Boolean forwardCollisionWarningEnable;
    private Boolean laneDepartureWarningEnable;
    private VideoResolution videoResolution;
    private PhotoResolution photoResolution;
    private PhotoBurstSetting photoBurstSetting;
    private DeviceStatus deviceStatus;
    private TimeLapseSetting timeLapseSetting;
    private Integer deviceVolume;
    private Boolean overlayDateEnable;
    private Boolean mute;
    private Boolean stabilizationEnable;
    private Boolean autoRecordEnable;
    private RecordModeSetting recordModeSetting;
    private SystemModeSetting systemModeSetting;
    private ImageRotateSetting imageRotateSetting;
    private LanguageSetting languageSetting;
    /**
     * Read and written through IsCardFull, setIsCardFull and hasIsCardFull rather than the
     * getX/setX naming used by the other fields.
     */
    private Boolean iscardfull;
    private Integer exposure;
    private GSensorSetting gsensorSetting;
    private Integer deviceTimeLapseCount;
    /**
     * A free-form string with no enum behind it; any text, even an empty string, counts as set,
     * because hasDeviceBatteryState only tests for null.
     */
    private String deviceBatteryState;

    /**
     * Returns null while unset, unlike getExposure, which unboxes.
     */
    public GSensorSetting getGsensorSetting(){return gsensorSetting;}
    public void setGsensorSetting(GSensorSetting gsensorSetting){this.gsensorSetting = gsensorSetting;}
    public boolean hasGSensorSetting(){return gsensorSetting != null;}

    /**
     * Unboxes the Integer field to int, so calling this while exposure is null throws
     * NullPointerException; check hasExposureSetting first.
     */
    public int getExposure() {
        return exposure;
    }

    /**
     * Accepts null, which clears the value and makes hasExposureSetting return false again.
     */
    public void setExposure(Integer exposure) {
        this.exposure = exposure;
    }

    public boolean hasExposureSetting() {
        return exposure != null;
    }

    /**
     * Returns the Boolean itself, so null means unset; a caller that treats unset as off must test
     * the has method or compare with Boolean.TRUE before unboxing.
     */
    public Boolean getMotionDetectEnable() {
        return motionDetectEnable;
    }

    public void setMotionDetectEnable(Boolean motionDetectEnable) {
        this.motionDetectEnable = motionDetectEnable;
    }

    public boolean hasMotionDetectSetting() {
        return motionDetectEnable != null;
    }

    public Boolean getForwardCollisionWarningEnable() {
        return forwardCollisionWarningEnable;
    }

    public void setForwardCollisionWarningEnable(Boolean forwardCollisionWarningEnable) {
        this.forwardCollisionWarningEnable = forwardCollisionWarningEnable;
    }

    public boolean hasForwardCollisionWarningSetting() {
        return forwardCollisionWarningEnable != null;
    }

    public Boolean getLaneDepartureWarningEnable() {
        return laneDepartureWarningEnable;
    }

    public void setLaneDepartureWarningEnable(Boolean laneDepartureWarningEnable) {
        this.laneDepartureWarningEnable = laneDepartureWarningEnable;
    }

    public boolean hasLaneDepartureWarningSetting() {
        return laneDepartureWarningEnable != null;
    }

    public VideoResolution getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(VideoResolution videoResolution) {
        this.videoResolution = videoResolution;
    }

    public boolean hasVideoResolution() {
        return videoResolution != null;
    }

    public PhotoResolution getPhotoResolution() {
        return photoResolution;
    }

    public void setPhotoResolution(PhotoResolution photoResolution) {
        this.photoResolution = photoResolution;
    }

    public boolean hasPhotoResolution() {
        return photoResolution != null;
    }

    public PhotoBurstSetting getPhotoBurstSetting() {
        return photoBurstSetting;
    }

    public void setPhotoBurstSetting(PhotoBurstSetting photoBurstSetting) {
        this.photoBurstSetting = photoBurstSetting;
    }

    public boolean hasPhotoBurstSetting() {
        return photoBurstSetting != null;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Stores the enum directly; a raw status code becomes one through DeviceStatus.fromInt, which
     * throws for any code outside 0 to 5.
     */
    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public boolean hasDeviceStatus() {
        return deviceStatus != null;
    }

    public TimeLapseSetting getTimeLapseSetting() {
        return timeLapseSetting;
    }

    public void setTimeLapseSetting(TimeLapseSetting timeLapseSetting) {
        this.timeLapseSetting = timeLapseSetting;
    }

    public boolean hasTimeLapseSetting() {
        return timeLapseSetting != null;
    }

    /**
     * Unboxes deviceVolume, so it throws NullPointerException while the volume is unset;
     * hasDeviceVolume guards it.
     */
    public int getDeviceVolume() {
        return deviceVolume;
    }

    public void setDeviceVolume(Integer deviceVolume) {
        this.deviceVolume = deviceVolume;
    }

    public boolean hasDeviceVolume() {
        return deviceVolume != null;
    }

    /**
     * Returns a primitive by unboxing overlayDateEnable, so it throws NullPointerException until
     * setOverlayDateEnable has been called.
     */
    public boolean getOverlayDateEnable() {
        return overlayDateEnable;
    }

    /**
     * Takes a primitive boolean, so this setter cannot clear the field; once called,
     * hasOverlayDateEnableSetting stays true for the life of the instance.
     */
    public void setOverlayDateEnable(boolean isOverlayDate) {
        this.overlayDateEnable = isOverlayDate;
    }

    public boolean hasOverlayDateEnableSetting() {
        return overlayDateEnable != null;
    }

    /**
     * Null here means no mute value was reported, which is distinct from false.
     */
    public Boolean getMute() {
        return mute;
    }

    public void setMute(Boolean mute) {
        this.mute = mute;
    }

    public boolean hasMuteSetting() {
        return mute != null;
    }

    public Boolean getStabilizationEnable() {
        return stabilizationEnable;
    }

    public void setStabilizationEnable(Boolean stabilizationEnable) {
        this.stabilizationEnable = stabilizationEnable;
    }

    public boolean hasStabilizationEnableSetting() {
        return stabilizationEnable != null;
    }

    public Boolean getAutoRecordEnable() {
        return autoRecordEnable;
    }

    public void setAutoRecordEnable(Boolean autoRecordEnable) {
        this.autoRecordEnable = autoRecordEnable;
    }

    public boolean hasAutoRecordEnableSetting() {
        return autoRecordEnable != null;
    }

    public RecordModeSetting getRecordModeSetting() {
        return recordModeSetting;
    }

    public void setRecordModeSetting(RecordModeSetting recordModeSetting) {
        this.recordModeSetting = recordModeSetting;
    }

    public boolean hasRecordModeSetting() {
        return recordModeSetting != null;
    }

    public SystemModeSetting getSystemModeSetting() {
        return systemModeSetting;
    }

    public void setSystemModeSetting(SystemModeSetting systemModeSetting) {
        this.systemModeSetting = systemModeSetting;
    }

    public boolean hasSystemModeSetting() {
        return systemModeSetting != null;
    }

    public ImageRotateSetting getImageRotateSetting() {
        return imageRotateSetting;
    }

    public void setImageRotateSetting(ImageRotateSetting imageRotateSetting) {
        this.imageRotateSetting = imageRotateSetting;
    }

    public boolean hasImageRotateSetting() {
        return imageRotateSetting != null;
    }

    public LanguageSetting getLanguageSetting() {
        return languageSetting;
    }

    public void setLanguageSetting(LanguageSetting languageSetting) {
        this.languageSetting = languageSetting;
    }

    public boolean hasLanguageSetting() {
        return languageSetting != null;
    }

    /**
     * Unboxes iscardfull and throws NullPointerException while it is null; call hasIsCardFull
     * first.
     */
    public boolean IsCardFull() {
        return iscardfull;
    }

    public void setIsCardFull(Boolean iscardfull) {
        this.iscardfull = iscardfull;
    }

    public boolean hasIsCardFull() {
        return iscardfull != null;
    }

    /**
     * Unboxes the count, so an unset count throws NullPointerException instead of reading as 0.
     */
    public int getDeviceTimeLapseCount() {
        return deviceTimeLapseCount;
    }

    /**
     * Passing null clears the count and makes hasDeviceTimeLapseCount false again.
     */
    public void setDeviceTimeLapseCount(Integer deviceTimeLapseCount) {
        this.deviceTimeLapseCount = deviceTimeLapseCount;
    }

    public boolean hasDeviceTimeLapseCount() {
        return deviceTimeLapseCount != null;
    }

    public String getDeviceBatteryState() {
        return deviceBatteryState;
    }

    public void setDeviceBatteryState(String deviceBatteryState) {
        this.deviceBatteryState = deviceBatteryState;
    }

    public boolean hasDeviceBatteryState() {
        return deviceBatteryState != null;
    }
}
