/*
 * Translates setting and status values between the nested types of DeviceCommand and the matching
 * types in com.lantanex.device.setting, with one static convert overload per direction. Java picks
 * the overload purely from the argument's static type, so each call site chooses its direction by
 * what it passes. Most overloads compare by identity and return null for anything they don't
 * recognise, null included. The two switch-based overloads, for video and photo resolution towards
 * the device, instead start from a fixed default and throw on null. The photo mapping is lossy,
 * and the exposure and loop-record overloads have no counterpart in the other direction.
 */
package com.lantanex.device.hardware;

import com.lantanex.communication.v2.DeviceCommand;
import com.lantanex.device.setting.DeviceStatus;
import com.lantanex.device.setting.GSensorSetting;
import com.lantanex.device.setting.ImageRotateSetting;
import com.lantanex.device.setting.LanguageSetting;
import com.lantanex.device.setting.PhotoBurstSetting;
import com.lantanex.device.setting.PhotoResolution;
import com.lantanex.device.setting.RecordModeSetting;
import com.lantanex.device.setting.SystemModeSetting;
import com.lantanex.device.setting.TimeLapseSetting;
import com.lantanex.device.setting.VideoResolution;

/**
 * Every method is package-private and static, so classes in com.lantanex.device.hardware call it
 * without an instance. Passing a bare null literal to convert does not compile, because it matches
 * many overloads equally well.
 */
public class LantanexSettingHelper {

    /**
     * Seven device constants are matched by identity; any other value, null included, gives null.
     * The device constant RESOLUTION_432_240_120P becomes the app constant
     * RESOLUTION_430_240_120P.
     */
    static VideoResolution convert(DeviceCommand.VideoResolution deviceVideoResolution) {
        if (deviceVideoResolution == DeviceCommand.VideoResolution.RESOLUTION_2560_1080_30P) {
            return VideoResolution.RESOLUTION_2560_1080_30P;
        } else if (deviceVideoResolution == DeviceCommand.VideoResolution.RESOLUTION_2304_1296_30P) {
            return VideoResolution.RESOLUTION_2304_1296_30P;
        } else if (deviceVideoResolution == DeviceCommand.VideoResolution.RESOLUTION_HDR_1920_1080_30P) {
            return VideoResolution.RESOLUTION_HDR_1920_1080_30P;
        } else if (deviceVideoResolution == DeviceCommand.VideoResolution.RESOLUTION_1920_1080_30P) {
            return VideoResolution.RESOLUTION_1920_1080_30P;
        } else if (deviceVideoResolution == DeviceCommand.VideoResolution.RESOLUTION_1280_720_60P) {
            return VideoResolution.RESOLUTION_1280_720_60P;
        } else if (deviceVideoResolution == DeviceCommand.VideoResolution.RESOLUTION_1280_720_30P) {
            return VideoResolution.RESOLUTION_1280_720_30P;
        } else if (deviceVideoResolution == DeviceCommand.VideoResolution.RESOLUTION_432_240_120P) {
            return VideoResolution.RESOLUTION_430_240_120P;
        } else {
            return null;
        }
    }

    /**
     * vr must be non-null, because switching on a null enum reference throws NullPointerException.
     */
    static DeviceCommand.VideoResolution convert(VideoResolution vr) {
        // This starting value is returned for any app constant that has no case below, so such a
        // constant comes back as RESOLUTION_432_240_120P.
        DeviceCommand.VideoResolution deviceVr = DeviceCommand.VideoResolution.RESOLUTION_432_240_120P;
        switch (vr) {
            case RESOLUTION_2560_1080_30P:
                deviceVr = DeviceCommand.VideoResolution.RESOLUTION_2560_1080_30P;
                break;
            case RESOLUTION_2304_1296_30P:
                deviceVr = DeviceCommand.VideoResolution.RESOLUTION_2304_1296_30P;
                break;
            case RESOLUTION_HDR_1920_1080_30P:
                deviceVr = DeviceCommand.VideoResolution.RESOLUTION_HDR_1920_1080_30P;
                break;
            case RESOLUTION_1920_1080_30P:
                deviceVr = DeviceCommand.VideoResolution.RESOLUTION_1920_1080_30P;
                break;
            case RESOLUTION_1280_720_60P:
                deviceVr = DeviceCommand.VideoResolution.RESOLUTION_1280_720_60P;
                break;
            case RESOLUTION_1280_720_30P:
                deviceVr = DeviceCommand.VideoResolution.RESOLUTION_1280_720_30P;
                break;
            // Matches the reverse mapping above, so the 430 and 432 constants round-trip into each
            // other.
            case RESOLUTION_430_240_120P:
                deviceVr = DeviceCommand.VideoResolution.RESOLUTION_432_240_120P;
                break;
        }
        return deviceVr;
    }

    /**
     * Several device values collapse into one here: RESOLUTION_3M, RESOLUTION_2POINT8M and
     * RESOLUTION_3POINT8M all become RESOLUTION_3M, and RESOLUTION_0POINT3M becomes RESOLUTION_1M.
     * An unmatched or null argument gives null.
     */
    static PhotoResolution convert(DeviceCommand.PhotoResolution deviceResolution) {
        if (deviceResolution == DeviceCommand.PhotoResolution.RESOLUTION_0POINT3M) {
            return PhotoResolution.RESOLUTION_1M;
        } else if (deviceResolution == DeviceCommand.PhotoResolution.RESOLUTION_3M || deviceResolution == DeviceCommand.PhotoResolution.RESOLUTION_2POINT8M || deviceResolution == DeviceCommand.PhotoResolution.RESOLUTION_3POINT8M) {
            return PhotoResolution.RESOLUTION_3M;
        } else if (deviceResolution == DeviceCommand.PhotoResolution.RESOLUTION_16M) {
            return PhotoResolution.RESOLUTION_16M;
        } else if (deviceResolution == DeviceCommand.PhotoResolution.RESOLUTION_8M) {
            return PhotoResolution.RESOLUTION_8M;
        }
        return null;
    }

    /**
     * A round trip does not always return the start: device 2.8M becomes app 3M in the method
     * above, and that becomes device RESOLUTION_3M here. A null argument throws
     * NullPointerException at the switch.
     */
    static DeviceCommand.PhotoResolution convert(PhotoResolution photoResolution) {
        // This is the result for any app constant without a case; RESOLUTION_1M is also mapped to
        // this value explicitly.
        DeviceCommand.PhotoResolution deviceResolution = DeviceCommand.PhotoResolution.RESOLUTION_0POINT3M;
        switch (photoResolution) {
            case RESOLUTION_1M:
                deviceResolution = DeviceCommand.PhotoResolution.RESOLUTION_0POINT3M;
                break;
            case RESOLUTION_3M:
                deviceResolution = DeviceCommand.PhotoResolution.RESOLUTION_3M;
                break;
            case RESOLUTION_8M:
                deviceResolution = DeviceCommand.PhotoResolution.RESOLUTION_8M;
                break;
            case RESOLUTION_16M:
                deviceResolution = DeviceCommand.PhotoResolution.RESOLUTION_16M;
                break;
        }
        return deviceResolution;
    }

    /**
     * Four intervals map by name, one to one; null or unmatched input gives null.
     */
    static TimeLapseSetting convert(DeviceCommand.TimeLapseSetting deviceTimeLapseSetting) {
        if (deviceTimeLapseSetting == DeviceCommand.TimeLapseSetting.EVERY_1_MINUTE) {
            return TimeLapseSetting.EVERY_1_MINUTE;
        } else if (deviceTimeLapseSetting == DeviceCommand.TimeLapseSetting.EVERY_5_SECONDS) {
            return TimeLapseSetting.EVERY_5_SECONDS;
        } else if (deviceTimeLapseSetting == DeviceCommand.TimeLapseSetting.EVERY_1_SECOND) {
            return TimeLapseSetting.EVERY_1_SECOND;
        } else if (deviceTimeLapseSetting == DeviceCommand.TimeLapseSetting.EVERY_30_SECONDS) {
            return TimeLapseSetting.EVERY_30_SECONDS;
        }
        return null;
    }

    /**
     * Inverse of the previous overload; for each of the four listed intervals, converting there
     * and back returns the starting constant.
     */
    static DeviceCommand.TimeLapseSetting convert(TimeLapseSetting timeLapseSetting) {
        if (timeLapseSetting == TimeLapseSetting.EVERY_1_SECOND) {
            return DeviceCommand.TimeLapseSetting.EVERY_1_SECOND;
        } else if (timeLapseSetting == TimeLapseSetting.EVERY_5_SECONDS) {
            return DeviceCommand.TimeLapseSetting.EVERY_5_SECONDS;
        } else if (timeLapseSetting == TimeLapseSetting.EVERY_30_SECONDS) {
            return DeviceCommand.TimeLapseSetting.EVERY_30_SECONDS;
        } else if (timeLapseSetting == TimeLapseSetting.EVERY_1_MINUTE) {
            return DeviceCommand.TimeLapseSetting.EVERY_1_MINUTE;
        }
        return null;
    }

    /**
     * Three record modes map by name; anything else gives null, so callers must be ready for a
     * null result.
     */
    static RecordModeSetting convert(DeviceCommand.RecordModeSetting deviceRecordModeSetting) {
        if (deviceRecordModeSetting == DeviceCommand.RecordModeSetting.RECORD_3_MINUTES) {
            return RecordModeSetting.RECORD_3_MINUTES;
        } else if (deviceRecordModeSetting == DeviceCommand.RecordModeSetting.RECORD_5_MINUTES) {
            return RecordModeSetting.RECORD_5_MINUTES;
        } else if (deviceRecordModeSetting == DeviceCommand.RecordModeSetting.RECORD_CONTINUOUS) {
            return RecordModeSetting.RECORD_CONTINUOUS;
        }
        return null;
    }

    /**
     * Inverse of the record-mode mapping, with the same null result for unmatched or null input.
     */
    static DeviceCommand.RecordModeSetting convert(RecordModeSetting recordModeSetting) {
        if (recordModeSetting == RecordModeSetting.RECORD_3_MINUTES) {
            return DeviceCommand.RecordModeSetting.RECORD_3_MINUTES;
        } else if (recordModeSetting == RecordModeSetting.RECORD_5_MINUTES) {
            return DeviceCommand.RecordModeSetting.RECORD_5_MINUTES;
        } else if (recordModeSetting == RecordModeSetting.RECORD_CONTINUOUS) {
            return DeviceCommand.RecordModeSetting.RECORD_CONTINUOUS;
        }
        return null;
    }

    /**
     * The device names end in _PICTURES and the app names end in _PIC; the counts 5, 10 and 30 are
     * paired, and anything else gives null.
     */
    static PhotoBurstSetting convert(DeviceCommand.PhotoBurstSetting devicePhotoBurstSetting) {
        if (devicePhotoBurstSetting == DeviceCommand.PhotoBurstSetting.BURST_5_PICTURES) {
            return PhotoBurstSetting.BURST_5_PIC;
        } else if (devicePhotoBurstSetting == DeviceCommand.PhotoBurstSetting.BURST_10_PICTURES) {
            return PhotoBurstSetting.BURST_10_PIC;
        } else if (devicePhotoBurstSetting == DeviceCommand.PhotoBurstSetting.BURST_30_PICTURES) {
            return PhotoBurstSetting.BURST_30_PIC;
        }
        return null;
    }

    /**
     * The order 10, 30, 5 has no effect on the result, because each test is an identity comparison
     * against a distinct constant.
     */
    static DeviceCommand.PhotoBurstSetting convert(PhotoBurstSetting photoBurstSetting) {
        if (photoBurstSetting == PhotoBurstSetting.BURST_10_PIC) {
            return DeviceCommand.PhotoBurstSetting.BURST_10_PICTURES;
        } else if (photoBurstSetting == PhotoBurstSetting.BURST_30_PIC) {
            return DeviceCommand.PhotoBurstSetting.BURST_30_PICTURES;
        } else if (photoBurstSetting == PhotoBurstSetting.BURST_5_PIC) {
            return DeviceCommand.PhotoBurstSetting.BURST_5_PICTURES;
        }
        return null;
    }

    /**
     * Five states map by name: RECORD, VF, CAPTURE, UVC and IDLE; an unmatched or null status
     * gives null.
     */
    static DeviceStatus convert(DeviceCommand.DeviceStatus deviceStatus) {
        if (deviceStatus == DeviceCommand.DeviceStatus.RECORD) {
            return DeviceStatus.RECORD;
        } else if (deviceStatus == DeviceCommand.DeviceStatus.VF) {
            return DeviceStatus.VF;
        } else if (deviceStatus == DeviceCommand.DeviceStatus.CAPTURE) {
            return DeviceStatus.CAPTURE;
        } else if (deviceStatus == DeviceCommand.DeviceStatus.UVC) {
            return DeviceStatus.UVC;
        } else if (deviceStatus == DeviceCommand.DeviceStatus.IDLE) {
            return DeviceStatus.IDLE;
        }
        return null;
    }

    /**
     * Inverse of the status mapping; testing IDLE first changes nothing, because the constants are
     * distinct.
     */
    static DeviceCommand.DeviceStatus convert(DeviceStatus deviceStatus) {
        if (deviceStatus == DeviceStatus.IDLE) {
            return DeviceCommand.DeviceStatus.IDLE;
        } else if (deviceStatus == DeviceStatus.RECORD) {
            return DeviceCommand.DeviceStatus.RECORD;
        } else if (deviceStatus == DeviceStatus.VF) {
            return DeviceCommand.DeviceStatus.VF;
        } else if (deviceStatus == DeviceStatus.CAPTURE) {
            return DeviceCommand.DeviceStatus.CAPTURE;
        } else if (deviceStatus == DeviceStatus.UVC) {
            return DeviceCommand.DeviceStatus.UVC;
        }
        return null;
    }

    /**
     * Four sensitivity levels map by name; null or unmatched input gives null.
     */
    static GSensorSetting convert(DeviceCommand.GSensorMode gsensorMode) {
        if (gsensorMode == DeviceCommand.GSensorMode.OFF) {
            return GSensorSetting.OFF;
        } else if (gsensorMode == DeviceCommand.GSensorMode.HIGH) {
            return GSensorSetting.HIGH;
        } else if (gsensorMode == DeviceCommand.GSensorMode.MEDIUM) {
            return GSensorSetting.MEDIUM;
        } else if (gsensorMode == DeviceCommand.GSensorMode.LOW) {
            return GSensorSetting.LOW;
        }
        return null;
    }

    /**
     * Inverse of the sensitivity mapping, with the same null behaviour.
     */
    static DeviceCommand.GSensorMode convert(GSensorSetting gSensorSetting) {
        if (gSensorSetting == GSensorSetting.OFF) {
            return DeviceCommand.GSensorMode.OFF;
        } else if (gSensorSetting == GSensorSetting.HIGH) {
            return DeviceCommand.GSensorMode.HIGH;
        } else if (gSensorSetting == GSensorSetting.MEDIUM) {
            return DeviceCommand.GSensorMode.MEDIUM;
        } else if (gSensorSetting == GSensorSetting.LOW) {
            return DeviceCommand.GSensorMode.LOW;
        }
        return null;
    }

    /**
     * The result is a boxed Integer from -2 to 2, for example NEGATIVE_ONE gives -1, so an
     * unmatched value can come back as null. Assigning that null to an int throws
     * NullPointerException on unboxing.
     */
    static Integer convert(DeviceCommand.ExposureValue value) {
        if (value == DeviceCommand.ExposureValue.NEGATIVE_TWO) {
            return -2;
        } else if (value == DeviceCommand.ExposureValue.NEGATIVE_ONE) {
            return -1;
        } else if (value == DeviceCommand.ExposureValue.ZERO) {
            return 0;
        } else if (value == DeviceCommand.ExposureValue.POSITIVE_ONE) {
            return 1;
        } else if (value == DeviceCommand.ExposureValue.POSITIVE_TWO) {
            return 2;
        }
        return null;
    }

    /**
     * Only the car and wearable modes are recognised; any other value gives null.
     */
    static SystemModeSetting convert(DeviceCommand.SystemMode mode) {
        if (mode == DeviceCommand.SystemMode.CAR_MODE) {
            return SystemModeSetting.CAR_MODE;
        } else if (mode == DeviceCommand.SystemMode.WEARABLE_MODE) {
            return SystemModeSetting.WEARABLE_MODE;
        }
        return null;
    }

    /**
     * Inverse of the system-mode mapping, with the same two values and null otherwise.
     */
    static DeviceCommand.SystemMode convert(SystemModeSetting setting) {
        if (setting == SystemModeSetting.CAR_MODE) {
            return DeviceCommand.SystemMode.CAR_MODE;
        } else if (setting == SystemModeSetting.WEARABLE_MODE) {
            return DeviceCommand.SystemMode.WEARABLE_MODE;
        }
        return null;
    }

    /**
     * Three rotation choices map by name; null or unmatched input gives null.
     */
    static ImageRotateSetting convert(DeviceCommand.ImageRotate mode) {
        if (mode == DeviceCommand.ImageRotate.AUTO_DETECT) {
            return ImageRotateSetting.AUTO_DETECT;
        } else if (mode == DeviceCommand.ImageRotate.NORMAL) {
            return ImageRotateSetting.NORMAL;
        } else if (mode == DeviceCommand.ImageRotate.REVERSE) {
            return ImageRotateSetting.REVERSE;
        }
        return null;
    }

    /**
     * Inverse of the rotation mapping; each of the three settings round-trips to itself.
     */
    static DeviceCommand.ImageRotate convert(ImageRotateSetting setting) {
        if (setting == ImageRotateSetting.AUTO_DETECT) {
            return DeviceCommand.ImageRotate.AUTO_DETECT;
        } else if (setting == ImageRotateSetting.NORMAL) {
            return DeviceCommand.ImageRotate.NORMAL;
        } else if (setting == ImageRotateSetting.REVERSE) {
            return DeviceCommand.ImageRotate.REVERSE;
        }
        return null;
    }

    /**
     * Three language codes map by name; any other value gives null.
     */
    static LanguageSetting convert(DeviceCommand.Language mode) {
        if (mode == DeviceCommand.Language.ENG) {
            return LanguageSetting.ENG;
        } else if (mode == DeviceCommand.Language.CHT) {
            return LanguageSetting.CHT;
        } else if (mode == DeviceCommand.Language.CHS) {
            return LanguageSetting.CHS;
        }
        return null;
    }

    /**
     * Inverse of the language mapping, with null for an unmatched or null setting.
     */
    static DeviceCommand.Language convert(LanguageSetting setting) {
        if (setting == LanguageSetting.ENG) {
            return DeviceCommand.Language.ENG;
        } else if (setting == LanguageSetting.CHT) {
            return DeviceCommand.Language.CHT;
        } else if (setting == LanguageSetting.CHS) {
            return DeviceCommand.Language.CHS;
        }
        return null;
    }

    /**
     * The argument and the result have the same type, so this acts as a filter rather than a
     * translation: it returns one of the three listed durations unchanged and null for anything
     * else.
     */
    static DeviceCommand.LoopRecordTime convert(DeviceCommand.LoopRecordTime setting){
        if(setting == DeviceCommand.LoopRecordTime.LOOP_REC_1_MIN)
            return DeviceCommand.LoopRecordTime.LOOP_REC_1_MIN;
        else if(setting == DeviceCommand.LoopRecordTime.LOOP_REC_3_MIN)
            return DeviceCommand.LoopRecordTime.LOOP_REC_3_MIN;
        else if(setting == DeviceCommand.LoopRecordTime.LOOP_REC_5_MIN)
            return DeviceCommand.LoopRecordTime.LOOP_REC_5_MIN;
        // Reached for null and for any LoopRecordTime value other than the three listed above.
        return null;
    }
}
