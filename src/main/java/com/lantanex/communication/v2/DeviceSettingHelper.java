/*
 * Turns device settings, given as a map from setting names to text values, into DeviceCommand enum
 * constants, booleans, ints or strings. Each setting has a pair of static methods. The map
 * overload looks up one fixed key and hands the text to the string overload, which does the
 * matching. A key missing from the map therefore acts the same as a null value: the enum parsers
 * and the battery parser return null, the on/off flags return false, and the numeric parsers
 * return 0. Resolutions, status, time lapse and burst are matched by prefix, and the other enum
 * and on/off settings by whole-string, case-insensitive comparison.
 */
package com.lantanex.communication.v2;

import java.util.Map;

public class DeviceSettingHelper {
    /**
     * Like every map overload here, this needs a non-null map, because get is called on it
     * directly; a missing key reaches the string overload as null.
     */
    public static DeviceCommand.VideoResolution parseVideoResolution(Map<String, String> deviceSetting) {
        String value = deviceSetting.get("video_resolution");
        return parseVideoResolution(value);
    }

    /**
     * Returns null for null input, RESOLUTION_UNKNOWN for unmatched text, and otherwise the
     * constant whose label begins the text. For example, "1280x720 60P 16:9" with any suffix gives
     * RESOLUTION_1280_720_60P.
     */
    public static DeviceCommand.VideoResolution parseVideoResolution(String value) {
        // Preset so that every non-null input gets a non-null result.
        DeviceCommand.VideoResolution resolution = DeviceCommand.VideoResolution.RESOLUTION_UNKNOWN;
        if (value == null) {
            return null;
        } else if (value.startsWith("2560x1080 30P 21:9")) {
            resolution = DeviceCommand.VideoResolution.RESOLUTION_2560_1080_30P;
        } else if (value.startsWith("2304x1296 30P 16:9")) {
            resolution = DeviceCommand.VideoResolution.RESOLUTION_2304_1296_30P;
        } else if (value.startsWith("HDR 1920x1080 30P 16:9")) {
            resolution = DeviceCommand.VideoResolution.RESOLUTION_HDR_1920_1080_30P;
        } else if (value.startsWith("1920x1080 30P 16:9")) {
            resolution = DeviceCommand.VideoResolution.RESOLUTION_1920_1080_30P;
        } else if (value.startsWith("1280x720 60P 16:9")) {
            resolution = DeviceCommand.VideoResolution.RESOLUTION_1280_720_60P;
        } else if (value.startsWith("1280x720 30P 16:9")) {
            resolution = DeviceCommand.VideoResolution.RESOLUTION_1280_720_30P;
        } else if (value.startsWith("432x240 120P 16:9")) {
            resolution = DeviceCommand.VideoResolution.RESOLUTION_432_240_120P;
        } else {
            // Unmatched text keeps the preset RESOLUTION_UNKNOWN, which callers can tell apart
            // from the null returned for null input.
            return resolution;
        }
        return resolution;
    }

    public static DeviceCommand.DeviceStatus  parseDeviceStatus(Map<String, String> deviceSetting) {
        String status = deviceSetting.get("app_status");
        return parseDeviceStatus(status);
    }

    /**
     * Non-null text starts as IDLE and is narrowed by prefix, so "record" with anything after it
     * gives RECORD and unrecognised text stays IDLE; only null input returns null.
     */
    public static DeviceCommand.DeviceStatus  parseDeviceStatus(String deviceSetting) {
        if (deviceSetting != null) {
            DeviceCommand.DeviceStatus returnValue = DeviceCommand.DeviceStatus.IDLE;
            if (deviceSetting.startsWith("vf"))
                returnValue = DeviceCommand.DeviceStatus.VF;
            else if (deviceSetting.startsWith("record"))
                returnValue = DeviceCommand.DeviceStatus.RECORD;
            else if (deviceSetting.startsWith("capture"))
                returnValue = DeviceCommand.DeviceStatus.CAPTURE;
            else if (deviceSetting.startsWith("uvc")) {
                returnValue = DeviceCommand.DeviceStatus.UVC;
            }
            return returnValue;
        } else {
            return null;
        }
    }

    public static DeviceCommand.PhotoResolution  parsePhotoResolution(Map<String, String> deviceSetting) {
        String value = deviceSetting.get("photo_size");
        return parsePhotoResolution(value);
    }

    /**
     * Prefix match with RESOLUTION_UNKNOWN for unmatched non-null text. No label is a prefix of
     * another ("3M" cannot match "3.8M" because the second characters differ), so reordering these
     * checks changes no result.
     */
    public static DeviceCommand.PhotoResolution  parsePhotoResolution(String value) {
        if (value != null) {
            DeviceCommand.PhotoResolution resolution = DeviceCommand.PhotoResolution.RESOLUTION_UNKNOWN;
            if (value.startsWith("3M")) {
                resolution = DeviceCommand.PhotoResolution.RESOLUTION_3M;
            } else if (value.startsWith("3.8M")) {
                resolution = DeviceCommand.PhotoResolution.RESOLUTION_3POINT8M;
            } else if (value.startsWith("2.8M")) {
                resolution = DeviceCommand.PhotoResolution.RESOLUTION_2POINT8M;
            } else if (value.startsWith("16M")) {
                resolution = DeviceCommand.PhotoResolution.RESOLUTION_16M;
            } else if (value.startsWith("0.3M")) {
                resolution = DeviceCommand.PhotoResolution.RESOLUTION_0POINT3M;
            } else if (value.startsWith("8M")) {
                resolution = DeviceCommand.PhotoResolution.RESOLUTION_8M;
            }
            return resolution;
        } else {
            return null;
        }
    }

    public static DeviceCommand.TimeLapseSetting  parseTimeLapseSetting(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("photo time lapse");
        return parseTimeLapseSetting(setting);
    }

    /**
     * Any non-null text matching none of the three prefixes gives EVERY_30_SECONDS. For example,
     * "1p5s" gives EVERY_5_SECONDS, while "1p30s" starts with neither "1ps", "1p5s" nor "1pm" and
     * so falls to EVERY_30_SECONDS.
     */
    public static DeviceCommand.TimeLapseSetting  parseTimeLapseSetting(String setting) {
        if (setting != null) {
            DeviceCommand.TimeLapseSetting returnValue = DeviceCommand.TimeLapseSetting.EVERY_30_SECONDS;
            if (setting.startsWith("1ps"))
                returnValue = DeviceCommand.TimeLapseSetting.EVERY_1_SECOND;
            else if (setting.startsWith("1p5s"))
                returnValue = DeviceCommand.TimeLapseSetting.EVERY_5_SECONDS;
            else if (setting.startsWith("1pm"))
                returnValue = DeviceCommand.TimeLapseSetting.EVERY_1_MINUTE;
            return returnValue;
        } else {
            return null;
        }
    }

    public static DeviceCommand.PhotoBurstSetting  parsePhotoBurstSetting(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("photo burst");
        return parsePhotoBurstSetting(setting);
    }

    /**
     * Non-null text defaults to BURST_5_PICTURES; only the "10p1s" and "30p1s" prefixes change it,
     * and null input returns null.
     */
    public static DeviceCommand.PhotoBurstSetting  parsePhotoBurstSetting(String setting) {
        if (setting != null) {
            DeviceCommand.PhotoBurstSetting returnValue = DeviceCommand.PhotoBurstSetting.BURST_5_PICTURES;
            if (setting.startsWith("10p1s"))
                returnValue = DeviceCommand.PhotoBurstSetting.BURST_10_PICTURES;
            else if (setting.startsWith("30p1s"))
                returnValue = DeviceCommand.PhotoBurstSetting.BURST_30_PICTURES;
            return returnValue;
        } else {
            return null;
        }
    }

    public static int parseDeviceVolumeSetting(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("volume");
        return parseDeviceVolumeSetting(setting);
    }

    /**
     * Null, or "off" in any case, gives 0. Otherwise every "%" is removed and the rest parsed as a
     * decimal int, so "80%" gives 80.
     */
    public static int parseDeviceVolumeSetting(String setting) {
        if (setting == null || setting.equalsIgnoreCase("off")) {
            return 0;
        } else {
            setting = setting.replace("%", "");
            // Text that is still not a number after stripping, such as "high", makes
            // Integer.valueOf throw NumberFormatException to the caller; the Integer result is
            // unboxed to the int return type.
            return Integer.valueOf(setting);
        }
    }

    public static boolean parseMicrophoneSetting(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("microphone");
        return parseMicrophoneSetting(setting);
    }

    /**
     * Only "on", in any case, counts as true; null, "off" and any other text give false. The other
     * flag parsers in this class apply the same rule to their own keys.
     */
    public static boolean parseMicrophoneSetting(String setting) {
        if (setting == null)
            return false;
        return setting.equalsIgnoreCase("on");
    }

    public static boolean parseAutoRecordSetting(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("auto record");
        return parseAutoRecordSetting(setting);
    }

    public static boolean parseAutoRecordSetting(String setting) {
        if (setting == null)
            return false;
        return setting.equalsIgnoreCase("on");
    }

    public static boolean parseOverlayDateSetting(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("date time stamp overlay");
        return parseOverlayDateSetting(setting);
    }

    public static boolean parseOverlayDateSetting(String setting) {
        if (setting == null)
            return false;
        return setting.equalsIgnoreCase("on");
    }

    public static boolean parseStabilizationSetting(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("stabilization");
        return parseStabilizationSetting(setting);
    }

    public static boolean parseStabilizationSetting(String setting) {
        if (setting == null)
            return false;
        return setting.equalsIgnoreCase("on");
    }

    public static boolean parseLDWS(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("sj ldws");
        return parseLDWS(setting);
    }

    public static boolean parseLDWS(String setting) {
        if (setting == null)
            return false;
        return setting.equalsIgnoreCase("on");
    }

    public static boolean parseFCWS(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("sj fcws");
        return parseLDWS(setting);
    }

    public static boolean parseFCWS(String setting) {
        if (setting == null)
            return false;
        return setting.equalsIgnoreCase("on");
    }

    public static boolean parseMotionDetection(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("motion detection");
        return parseLDWS(setting);
    }

    public static boolean parseMotionDetection(String setting) {
        if (setting == null)
            return false;
        return setting.equalsIgnoreCase("on");
    }

    public static DeviceCommand.ExposureValue parseExposure(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("ev value");
        return parseExposure(setting);
    }

    /**
     * Requires an exact, case-insensitive match such as "1.0EV". Unlike the defaulting parsers,
     * unmatched non-null text returns null, the same value as a missing key.
     */
    public static DeviceCommand.ExposureValue parseExposure(String setting) {
        if (setting != null) {
            DeviceCommand.ExposureValue returnValue = null;
            if (setting.equalsIgnoreCase("-2.0ev"))
                returnValue = DeviceCommand.ExposureValue.NEGATIVE_TWO;
            else if (setting.equalsIgnoreCase("-1.0ev"))
                returnValue = DeviceCommand.ExposureValue.NEGATIVE_ONE;
            else if (setting.equalsIgnoreCase("0.0ev"))
                returnValue = DeviceCommand.ExposureValue.ZERO;
            else if (setting.equalsIgnoreCase("1.0ev"))
                returnValue = DeviceCommand.ExposureValue.POSITIVE_ONE;
            else if (setting.equalsIgnoreCase("2.0ev"))
                returnValue = DeviceCommand.ExposureValue.POSITIVE_TWO;
            return returnValue;
        } else {
            return null;
        }
    }

    public static DeviceCommand.GSensorMode parseGSensor(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("gs sense");
        return parseGSensor(setting);
    }

    /**
     * Same exact-match scheme as parseExposure: "Medium" gives MEDIUM, and unmatched text gives
     * null.
     */
    public static DeviceCommand.GSensorMode parseGSensor(String setting) {
        if (setting != null) {
            DeviceCommand.GSensorMode returnValue = null;
            if (setting.equalsIgnoreCase("off"))
                returnValue = DeviceCommand.GSensorMode.OFF;
            else if (setting.equalsIgnoreCase("low"))
                returnValue = DeviceCommand.GSensorMode.LOW;
            else if (setting.equalsIgnoreCase("medium"))
                returnValue = DeviceCommand.GSensorMode.MEDIUM;
            else if (setting.equalsIgnoreCase("high"))
                returnValue = DeviceCommand.GSensorMode.HIGH;
            return returnValue;
        } else {
            return null;
        }
    }

    public static DeviceCommand.SystemMode parseSystemMode(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("sys mode");
        return parseSystemMode(setting);
    }

    /**
     * Unmatched non-null text falls back to CAR_MODE, the same constant the "car_mode" branch
     * picks, so only "wearable_mode" changes the result.
     */
    public static DeviceCommand.SystemMode parseSystemMode(String setting) {
        if (setting != null) {
            DeviceCommand.SystemMode returnValue = DeviceCommand.SystemMode.CAR_MODE;
            if (setting.equalsIgnoreCase("car_mode"))
                returnValue = DeviceCommand.SystemMode.CAR_MODE;
            else if (setting.equalsIgnoreCase("wearable_mode"))
                returnValue = DeviceCommand.SystemMode.WEARABLE_MODE;
            return returnValue;
        } else {
            return null;
        }
    }

    public static DeviceCommand.ImageRotate parseImageRotate(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("image rotate");
        return parseImageRotate(setting);
    }

    /**
     * Unmatched non-null text falls back to AUTO_DETECT, the same constant the first branch picks.
     */
    public static DeviceCommand.ImageRotate parseImageRotate(String setting) {
        if (setting != null) {
            DeviceCommand.ImageRotate returnValue = DeviceCommand.ImageRotate.AUTO_DETECT;
            if (setting.equalsIgnoreCase("AUTO_DETECT"))
                returnValue = DeviceCommand.ImageRotate.AUTO_DETECT;
            else if (setting.equalsIgnoreCase("NORMAL"))
                returnValue = DeviceCommand.ImageRotate.NORMAL;
            else if (setting.equalsIgnoreCase("REVERSE"))
                returnValue = DeviceCommand.ImageRotate.REVERSE;
            return returnValue;
        } else {
            return null;
        }
    }

    public static DeviceCommand.Language parseLanguage(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("language");
        return parseLanguage(setting);
    }

    /**
     * Unmatched non-null text falls back to ENG; only "CHT" and "CHS" change it.
     */
    public static DeviceCommand.Language parseLanguage(String setting) {
        if (setting != null) {
            DeviceCommand.Language returnValue = DeviceCommand.Language.ENG;
            if (setting.equalsIgnoreCase("ENG"))
                returnValue = DeviceCommand.Language.ENG;
            else if (setting.equalsIgnoreCase("CHT"))
                returnValue = DeviceCommand.Language.CHT;
            else if (setting.equalsIgnoreCase("CHS"))
                returnValue = DeviceCommand.Language.CHS;
            return returnValue;
        } else {
            return null;
        }
    }

    public static boolean parseIsCardFull(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("card full");
        return parseIsCardFull(setting);
    }

    public static boolean parseIsCardFull(String setting) {
        if (setting == null)
            return false;
        return setting.equalsIgnoreCase("on");
    }

    public static int parseDeviceTimeLapseCount(Map<String, String> deviceSetting) {
        String setting = deviceSetting.get("time lapse cnt");
        return parseDeviceTimeLapseCount(setting);
    }

    /**
     * Null gives 0. Other text goes straight to Integer.parseInt, which does not strip "%" as the
     * volume parser does and throws NumberFormatException for non-numeric text.
     */
    public static int parseDeviceTimeLapseCount(String setting) {
        if (setting == null)
            return 0;
        return Integer.parseInt(setting);
    }

    public static String parseDeviceBatteryState(Map<String, String> deviceSetting) {
        String value = deviceSetting.get("battery");
        return parseDeviceBatteryState(value);
    }

    /**
     * Passes the text through unchanged, so null stays null.
     */
    public static String parseDeviceBatteryState(String value) {
        if (value != null) {
            return value;
        } else {
            return null;
        }
    }
}
