/*
 * Wraps single DeviceCommand calls, and some short fixed sequences of them, in CommandItem tasks
 * that run on an Executor supplied by the caller, so device I/O happens on that executor's
 * threads. Most async-prefixed methods return at once and report through an
 * OnOperationCompleteListener: first onReturnInfo with a device reply, then onComplete, where
 * success means the reply code equals TOKEN_LOCKED. Most other methods block on the task's get()
 * and return a fixed fallback value when the wait is interrupted or the device call throws. Enum
 * settings are passed through LantanexSettingHelper.convert in both directions, between this
 * package's setting types and DeviceCommand's own types. No state is kept between calls, so the
 * relative order of commands is whatever the supplied Executor imposes.
 */
package com.lantanex.device.hardware;

import android.util.Log;

import com.lantanex.communication.v2.DeviceCommand;
import com.lantanex.communication.v2.DeviceSettingHelper;
import com.lantanex.communication.v2.OperationFailException;
import com.lantanex.communication.v2.ReturnCode;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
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

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Holds only static helpers, and each one builds a fresh task per request, so nothing here
 * outlives a call. CommandItem is used as a FutureTask, which takePhotoImpl's return type shows,
 * and that is why every blocking method can call get() on the item it just handed to execute().
 */
public class LantanexCommonImpl {

    /**
     * Tag for every Log.d call below.
     */
    private static final String TAG = "LantanexCommonImpl";

    /**
     * Queues a video-buffer reset followed by the start of recording, then returns before either
     * one runs. The listener gets only the start-record reply in onReturnInfo, but onComplete is
     * true only when both the reset reply and the start reply carry TOKEN_LOCKED. For example, a
     * locked reset followed by an unlocked start yields onComplete(false).
     */
    static void asyncStartRecord(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo resetVFReturnInfo = deviceCommand.resetVideoBuffer(true);
                Log.d(TAG, "start record (reset vf): " +
                        resetVFReturnInfo.toString());
                // Pauses 500 ms between the buffer reset and startRecord. This sleep holds the
                // executor thread, so any task queued behind this one on a single-threaded
                // executor waits the extra half second as well.
                Thread.sleep(500);
                ReturnInfo startRecordInfo = deviceCommand.startRecord();
                Log.d(TAG, "start record: " +
                        startRecordInfo.toString());
                // With a null listener every callback is skipped, but the task still runs both
                // commands and stores the start reply as its result.
                if (listener != null) {
                    listener.onReturnInfo(startRecordInfo);
                    // Both codes must match; for example, a TOKEN_LOCKED reset combined with any
                    // other start code yields false.
                    boolean success = (resetVFReturnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED &&
                            startRecordInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED) ? true : false;
                    listener.onComplete(success);

                }
                return startRecordInfo;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Reverse of asyncStartRecord: recording is stopped before the video buffer, with no pause
     * between the two. onReturnInfo receives only the stop-record reply, and onComplete is true
     * only if both replies are TOKEN_LOCKED.
     */
    static void asyncStopRecord(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo stopRecordReturnInfo = deviceCommand.stopRecord();
                Log.d(TAG, "stop record: " +
                        stopRecordReturnInfo.toString());
                ReturnInfo stopVFReturnInfo = deviceCommand.stopVideoBuffer();
                Log.d(TAG, "stop record (stop vf): " +
                        stopVFReturnInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(stopRecordReturnInfo);
                    boolean success = (stopRecordReturnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED &&
                            stopVFReturnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED) ? true : false;
                    listener.onComplete(success);
                }
                return stopRecordReturnInfo;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Sends the auto-record flag. As in most single-command setters below, the one reply goes to
     * onReturnInfo and onComplete reports whether its code is TOKEN_LOCKED.
     */
    static void asyncSetStartupRecord(Executor executor, final DeviceCommand deviceCommand, final boolean enable,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.enableAutoRecord(enable);
                Log.d(TAG, "set auto record: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocks the calling thread until the executor has run the query. If it is called from a task
     * that is already running on a single-threaded executor, that task would wait on a task queued
     * behind itself.
     */
    static boolean isStartupRecordEnable(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<Boolean> taskItem = new CommandItem<Boolean>(2, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return deviceCommand.isAutoRecordEnabled();
            }
        });
        executor.execute(taskItem);
        // This fallback survives only when get() fails, so callers cannot tell a failed query from
        // a device that reports the feature as off.
        boolean enable = false;
        try {
            enable = taskItem.get();
        } catch (InterruptedException e) {
            // Interrupted waits and failed calls are handled alike throughout this class: the
            // trace is printed and the fallback value is returned instead of an exception.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * Fetches every setting in one device round trip and parses the reply's key-value map. If
     * get() fails, parameters stays null and parseCameraSetting returns a DeviceSettings with
     * nothing filled in from the device.
     */
    static DeviceSettings getDeviceSettings(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.getAllSettings();
                Log.d(TAG, "get all settings: " +
                        returnInfo.toString());
                return returnInfo;
            }
        });
        executor.execute(taskItem);

        Map<String, String> parameters = null;
        try {
            ReturnInfo info = taskItem.get();
            // The map is read only after a successful wait, so a failed get() leaves parameters
            // null instead of reaching this line.
            parameters = info.getKeyValues();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return parseCameraSetting(parameters);
    }

    /**
     * Each setter reads its own key group from the same map through DeviceSettingHelper, and the
     * enum-valued results go through LantanexSettingHelper.convert into this package's types. A
     * null map skips all of them, so the caller receives a DeviceSettings exactly as its
     * constructor left it.
     */
    static DeviceSettings parseCameraSetting(Map<String, String> parameters) {
        DeviceSettings settings = new DeviceSettings();

        if (parameters != null) {
            // The device reports whether the microphone is on, while DeviceSettings stores mute,
            // which is why the value is negated: microphone true becomes mute false.
            settings.setMute(!DeviceSettingHelper.parseMicrophoneSetting(parameters));
            settings.setVideoResolution(LantanexSettingHelper.convert(DeviceSettingHelper.parseVideoResolution(parameters)));
            settings.setDeviceStatus(LantanexSettingHelper.convert(DeviceSettingHelper.parseDeviceStatus(parameters)));
            settings.setDeviceVolume(DeviceSettingHelper.parseDeviceVolumeSetting(parameters));

            settings.setAutoRecordEnable(DeviceSettingHelper.parseAutoRecordSetting(parameters));
            settings.setOverlayDateEnable(DeviceSettingHelper.parseOverlayDateSetting(parameters));
            settings.setStabilizationEnable(DeviceSettingHelper.parseStabilizationSetting(parameters));
            settings.setLaneDepartureWarningEnable(DeviceSettingHelper.parseLDWS(parameters));
            settings.setForwardCollisionWarningEnable(DeviceSettingHelper.parseFCWS(parameters));
            settings.setMotionDetectEnable(DeviceSettingHelper.parseMotionDetection(parameters));
            settings.setExposure(LantanexSettingHelper.convert(DeviceSettingHelper.parseExposure(parameters)));
            settings.setGsensorSetting(LantanexSettingHelper.convert(DeviceSettingHelper.parseGSensor(parameters)));
            settings.setSystemModeSetting(LantanexSettingHelper.convert(DeviceSettingHelper.parseSystemMode(parameters)));
            settings.setImageRotateSetting(LantanexSettingHelper.convert(DeviceSettingHelper.parseImageRotate(parameters)));
            settings.setLanguageSetting(LantanexSettingHelper.convert(DeviceSettingHelper.parseLanguage(parameters)));
            settings.setIsCardFull(DeviceSettingHelper.parseIsCardFull(parameters));
            settings.setDeviceTimeLapseCount(DeviceSettingHelper.parseDeviceTimeLapseCount(parameters));
            settings.setDeviceBatteryState(DeviceSettingHelper.parseDeviceBatteryState(parameters));

        }
        return settings;
    }

    /**
     * The app-level GSensorSetting is converted to the device form inside the task, so the
     * conversion runs on the executor thread rather than the caller's.
     */
    static void asyncSetGSensor(Executor executor, final DeviceCommand deviceCommand, final GSensorSetting setting,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.setGSensorMode(LantanexSettingHelper.convert(setting));
                Log.d(TAG, "set g-sensor setting: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Turns the LDWS feature on or off with one command, using the same reply handling as the
     * other setters.
     */
    static void asyncSetLDWS(Executor executor, final DeviceCommand deviceCommand, final boolean enable,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.setLDWS(enable);
                Log.d(TAG, "set ldws: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Turns the FCWS feature on or off with one command, using the same reply handling as the
     * other setters.
     */
    static void asyncSetFCWS(Executor executor, final DeviceCommand deviceCommand, final boolean enable,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.setFCWS(enable);
                Log.d(TAG, "set fcws: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Toggles motion detection with one command; onComplete reports whether the reply code is
     * TOKEN_LOCKED.
     */
    static void asyncSetMotionDetection(Executor executor, final DeviceCommand deviceCommand, final boolean enable,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.setMotionDetection(enable);
                Log.d(TAG, "set motion detection: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Maps an integer exposure step onto one of the five ExposureValue constants inside the task,
     * then sends it.
     */
    static void asyncSetExposure(Executor executor, final DeviceCommand deviceCommand, final int exposure,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                // Traced for int input: anything below -1 (for example -3) gives NEGATIVE_TWO, -1
                // gives NEGATIVE_ONE, 0 keeps ZERO, 1 gives POSITIVE_ONE and 2 gives POSITIVE_TWO.
                // A value of 3 or more matches no branch and keeps ZERO.
                DeviceCommand.ExposureValue value = DeviceCommand.ExposureValue.ZERO;
                // Because exposure is an int, each middle range holds exactly one value; for
                // instance, the test on the next branch admits only -1.
                if (exposure < -1) {
                    value = DeviceCommand.ExposureValue.NEGATIVE_TWO;
                } else if (exposure >= -1 && exposure < 0) {
                    value = DeviceCommand.ExposureValue.NEGATIVE_ONE;
                } else if (exposure > 0 && exposure <= 1) {
                    value = DeviceCommand.ExposureValue.POSITIVE_ONE;
                } else if (exposure > 1 && exposure <= 2) {
                    value = DeviceCommand.ExposureValue.POSITIVE_TWO;
                }
                ReturnInfo info = deviceCommand.setExposure(value);
                Log.d(TAG, "set exposure: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocks until getDeviceInformation returns and hands back its version string. "N/A" is
     * returned only when the wait fails; a reply whose version is null is passed through as null.
     */
    static String getVersionInfo(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.getDeviceInformation();
                Log.d(TAG, "get version info: " +
                        info.toString());
                return info;
            }
        });
        executor.execute(taskItem);
        String version = "N/A";
        try {
            ReturnInfo info = taskItem.get();
            version = info.getVersion();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * utcTime is passed to setCameraClock unchanged; no conversion happens here.
     */
    static void asyncSetDateTime(Executor executor, final DeviceCommand deviceCommand, final long utcTime,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                // The reply is logged and reported the same way as the other single-command
                // setters.
                ReturnInfo info = deviceCommand.setCameraClock(utcTime);
                Log.d(TAG, "set datetime: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Uploads a byte array in three steps that must run in this order: change the remote working
     * directory, announce the file by md5sum, name and size, then stream the bytes. A failure in
     * either of the first two steps reports that step's reply and then onComplete(false) through
     * the shared OperationFailException catch.
     */
    static void asyncSendFile(Executor executor, final DeviceCommand deviceCommand, final String fileName, final String md5sum,
            final byte[] data, final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<Void> taskItem = new CommandItem<Void>(2, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                try {
                    // The upload is announced only after switching to /tmp/fuse_d, the same root
                    // that asyncDeleteRemoteFile builds its device paths under.
                    ReturnInfo changeDirInfo = deviceCommand.changeDirectory("/tmp/fuse_d");
                    Log.d(TAG, "change dir info: " +
                            changeDirInfo.toString());
                    // On failure the directory reply is reported before throwing, so the listener
                    // learns which step failed.
                    if (changeDirInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
                        if (listener != null) {
                            listener.onReturnInfo(changeDirInfo);
                        }
                        throw new OperationFailException();
                    }

                    // Passes 0 and data.length, the same pair given to sendData below. For
                    // example, a 4096-byte array is announced with 0 and 4096 and then sent with
                    // those same two numbers.
                    ReturnInfo info = deviceCommand.setSendFileInfo(md5sum, fileName, 0, data.length);
                    Log.d(TAG, "set send file info: " +
                            info.toString());
                    // Unlike the directory step, this reply reaches onReturnInfo whether or not it
                    // succeeded.
                    if (listener != null) {
                        listener.onReturnInfo(info);
                    }
                    if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
                        throw new OperationFailException();
                    }
                    // sendData's outcome is not inspected here; returning from it normally is what
                    // counts as success on the next line.
                    deviceCommand.sendData(data, 0, data.length);
                    if (listener != null) {
                        listener.onComplete(true);
                    }
                } catch (OperationFailException e) {
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                }
                return null;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Uses the same reply handling as the other setters, but nothing is logged and the task result
     * is null.
     */
    static void asyncSetVolume(Executor executor, final DeviceCommand deviceCommand, final int volume,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<?> taskItem = new CommandItem<Object>(2, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                ReturnInfo info = deviceCommand.setVolume(volume);
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return null;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Sends the SSID and password together in one command. Nothing is logged in this method, so
     * neither value is written to the log here.
     */
    static void asyncSetWifiConfig(Executor executor, final DeviceCommand deviceCommand, final String ssid, final String password,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<?> taskItem = new CommandItem<Object>(2, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                ReturnInfo info = deviceCommand.setWifiConfig(ssid, password);
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return null;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Runs two dependent steps: the factory reset, then a video-buffer reset with false, which is
     * reached only if the first step returned TOKEN_LOCKED.
     */
    static void asyncFactoryReset(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<Void> taskItem = new CommandItem<Void>(2, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                try {
                    ReturnInfo info = deviceCommand.factoryReset();
                    Log.d(TAG, "factory reset: " +
                            info.toString());
                    // On a failed factory reset the listener gets that reply. On success the
                    // factory-reset reply is not passed to onReturnInfo; only the buffer-reset
                    // reply below is.
                    if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
                        if (listener != null) {
                            listener.onReturnInfo(info);
                        }
                        throw new OperationFailException();
                    }
                    ReturnInfo resetInfo = deviceCommand.resetVideoBuffer(false); // reset VF after factory reset
                    // The buffer-reset reply is passed on before its code is checked, so the
                    // listener sees it whether or not it succeeded.
                    if (listener != null) {
                        listener.onReturnInfo(resetInfo);
                    }
                    if (resetInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
                        throw new OperationFailException();
                    }
                    if (listener != null) {
                        listener.onComplete(true);
                    }
                } catch (OperationFailException e) {
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                }
                return null;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Sends the format command as a single request; onComplete reports whether the reply code is
     * TOKEN_LOCKED.
     */
    static void asyncFormatSD(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.formatSD();
                Log.d(TAG, "format sd: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Turns the date and time stamp on the recording on or off, using the standard single-reply
     * handling.
     */
    static void asyncSetDateTimeOverlay(Executor executor, final DeviceCommand deviceCommand, final boolean enable,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.enableDateTimeStamp(enable);
                Log.d(TAG, "set datetime overlay: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocking read of the current video resolution. If the wait fails, RESOLUTION_1280_720_60P is
     * converted and returned, so callers cannot tell a failure apart from a device that really
     * uses that resolution.
     */
    static VideoResolution getVideoResolution(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.VideoResolution> taskItem = new CommandItem<DeviceCommand.VideoResolution>(2, new Callable<DeviceCommand.VideoResolution>() {

            @Override
            public DeviceCommand.VideoResolution call() throws Exception {
                DeviceCommand.VideoResolution setting = deviceCommand.getVideoSetting();
                return setting;
            }
        });
        executor.execute(taskItem);
        DeviceCommand.VideoResolution videoResolution = DeviceCommand.VideoResolution.RESOLUTION_1280_720_60P;
        try {
            videoResolution = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(videoResolution);
    }

    /**
     * Blocking query that returns false when the wait fails.
     */
    static boolean isDewarpOn(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<Boolean> taskItem = new CommandItem<Boolean>(1, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                boolean isOn = deviceCommand.isDewarpOn();
                return isOn;
            }
        });
        executor.execute(taskItem);
        boolean isOn = false;
        try {
            isOn = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return isOn;
    }

    /**
     * Sends the dewarp flag unchanged; onComplete reports whether the reply code is TOKEN_LOCKED.
     */
    static void asyncSetDewarp(Executor executor, final DeviceCommand deviceCommand, final boolean enable,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.enableDewarp(enable);
                Log.d(TAG, "enable dewarp: " +
                        returnInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(returnInfo);
                    listener.onComplete(returnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return returnInfo;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * The device command takes a microphone-on flag, so mute is inverted: asyncSetMute(true) sends
     * enableMicrophone(false).
     */
    static void asyncSetMute(Executor executor, final DeviceCommand deviceCommand, final boolean mute,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.enableMicrophone(!mute);
                Log.d(TAG, "enable microphone: " +
                        returnInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(returnInfo);
                    listener.onComplete(returnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return returnInfo;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocking counterpart of asyncSetMute. It waits for the command to finish but discards the
     * reply, so the caller learns nothing about success.
     */
    static void setMute(Executor executor, final DeviceCommand deviceCommand, final boolean mute) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.enableMicrophone(!mute);
                Log.d(TAG, "enable microphone: " +
                        returnInfo.toString());
                return returnInfo;
            }
        });
        executor.execute(taskItem);
        try {
            taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the microphone state and returns its negation. On a failed wait isEnabled keeps false,
     * so the method then reports muted (true) rather than unmuted.
     */
    static boolean isMute(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<Boolean> taskItem = new CommandItem<Boolean>(1, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                boolean isEnable = deviceCommand.isMicrophoneEnabled();
                return isEnable;
            }
        });
        executor.execute(taskItem);
        boolean isEnabled = false;
        try {
            isEnabled = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return !isEnabled;
    }

    /**
     * The resolution is converted to the device form inside the task before it is sent.
     */
    static void asyncSetVideoResolution(Executor executor, final DeviceCommand deviceCommand, final VideoResolution resolution,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.setVideoResolution(LantanexSettingHelper.convert(resolution));
                Log.d(TAG, "set video resolution: " +
                        returnInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(returnInfo);
                    listener.onComplete(returnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return returnInfo;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Deletes one device file named by a path, and reports through OnItemDeletedListener instead
     * of a completion listener. The listener is called without a null check, so the caller must
     * supply one.
     */
    static void asyncDeleteRemoteFile(Executor executor, final DeviceCommand deviceCommand, final String fullPath,
            final DeviceInterface.OnItemDeletedListener listener) {
        CommandItem<Void> taskItem = new CommandItem<Void>(1, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // map the part of the path below DCIM onto the device's DCIM folder
                String pre = "/tmp/fuse_d/DCIM/";
                int idx = fullPath.indexOf("/DCIM/") + 6; // +6 should be strlen of "DCIM" and two '/'

                // Example: for ".../DCIM/100MEDIA/CLIP0001.MP4", indexOf finds the slash before
                // DCIM and adding 6 lands on "100MEDIA", giving
                // "/tmp/fuse_d/DCIM/100MEDIA/CLIP0001.MP4". If the path has no "/DCIM/", indexOf
                // returns -1, idx becomes 5, and everything after the fifth character is appended.
                pre += fullPath.substring(idx);

                Log.d(TAG, "^^^^^^^^^^^^^^^^^^^^^^^^^" + pre);

                ReturnInfo info = deviceCommand.deleteFile(pre);
                ReturnCode returnCode = info.getReturnCode();
                // A missing connection is tested first so that it reaches onConnectFail instead of
                // onDeleteFail. Any other code that is not TOKEN_LOCKED goes to onDeleteFail, with
                // the code's toString() as the reason.
                if (returnCode == ReturnCode.NOT_CONNECTED_REMOTE) {
                    listener.onConnectFail(fullPath);
                } else if (returnCode != ReturnCode.TOKEN_LOCKED) {
                    listener.onDeleteFail(fullPath, returnCode.toString());
                } else {
                    listener.onDeleteSuccess(fullPath);
                }
                // The listener is the only output; the task result is null.
                return null;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocking read of the camera status. On a failed wait, null is passed to
     * LantanexSettingHelper.convert, so callers then get whatever convert returns for null.
     */
    static DeviceStatus getDeviceStatus(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.DeviceStatus> taskItem = new CommandItem<DeviceCommand.DeviceStatus>(1, new Callable<DeviceCommand.DeviceStatus>() {

            @Override
            public DeviceCommand.DeviceStatus call() throws Exception {
                return deviceCommand.getCameraStatus();
            }
        });
        executor.execute(taskItem);
        DeviceCommand.DeviceStatus deviceStatus = null;
        try {
            deviceStatus = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(deviceStatus);
    }

    /**
     * Blocking version of asyncStopRecord, with the same two steps in the same order. Both replies
     * are only logged and nothing is returned.
     */
    static void stopRecord(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo stopRecordReturnInfo = deviceCommand.stopRecord();
                Log.d(TAG, "stop record: " +
                        stopRecordReturnInfo.toString());
                ReturnInfo stopVFReturnInfo = deviceCommand.stopVideoBuffer();
                Log.d(TAG, "stop record (stop vf): " +
                        stopVFReturnInfo.toString());
                return stopRecordReturnInfo;
            }
        });
        executor.execute(taskItem);
        try {
            taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking version of asyncStartRecord, including the 500 ms pause. Once the task starts, the
     * caller waits at least that long, on top of any time the task spends queued.
     */
    static void startRecord(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.resetVideoBuffer(true);
                Log.d(TAG, "start record (reset vf): " +
                        info.toString());
                Thread.sleep(500);
                ReturnInfo returnInfo = deviceCommand.startRecord();
                Log.d(TAG, "start record: " +
                        returnInfo.toString());
                return returnInfo;
            }
        });
        executor.execute(taskItem);
        try {
            taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers a burst using whatever count the device currently holds; the overload below only
     * sends a count.
     */
    static void asyncPhotoBurst(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.photoBurst();
                Log.d(TAG, "photo burst: " +
                        returnInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(returnInfo);
                    listener.onComplete(returnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return returnInfo;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Rejects BURST_1_PIC on the calling thread with IllegalArgumentException before anything is
     * queued. For any other value it sends only setPhotoBurst and never calls photoBurst, so in
     * effect it sets the count, like asyncSetPhotoBurstCount.
     */
    static void asyncPhotoBurst(Executor executor, final DeviceCommand deviceCommand, final PhotoBurstSetting photoBurstSetting,
            final DeviceInterface.OnOperationCompleteListener listener) {
        if (photoBurstSetting == PhotoBurstSetting.BURST_1_PIC) {
            Log.d(TAG, "set photo burst count = 1");
            throw new IllegalArgumentException("The photo burst count should be greater than 1");
        } else {
            CommandItem<Void> taskItem = new CommandItem<Void>(1, new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    try {

                        ReturnInfo returnInfoSetting = deviceCommand.setPhotoBurst(LantanexSettingHelper.convert(photoBurstSetting));
                        Log.d(TAG, "photo burst setting: " +
                                returnInfoSetting.toString());
                        // The reply reaches onReturnInfo only when it failed, and a successful
                        // reply produces onComplete(true) alone. asyncSetPhotoBurstCount passes
                        // the reply on in both cases.
                        if (returnInfoSetting.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
                            if (listener != null) {
                                listener.onReturnInfo(returnInfoSetting);
                            }
                            throw new OperationFailException();
                        }
                        if (listener != null) {
                            listener.onComplete(true);
                        }
                    } catch (OperationFailException e) {
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                    return null;
                }
            });
            executor.execute(taskItem);
        }
    }

    /**
     * Applies the same guard against BURST_1_PIC as the overload above, with the exception thrown
     * synchronously to the caller.
     */
    static void asyncSetPhotoBurstCount(Executor executor, final DeviceCommand deviceCommand, final PhotoBurstSetting setting,
            final DeviceInterface.OnOperationCompleteListener listener) {
        if (setting == PhotoBurstSetting.BURST_1_PIC) {
            Log.d(TAG, "set photo burst count = 1");
            throw new IllegalArgumentException("The photo burst count should be greater than 1");
        } else {
            CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

                @Override
                public ReturnInfo call() throws Exception {
                    ReturnInfo returnInfoSetting = deviceCommand.setPhotoBurst(LantanexSettingHelper.convert(setting));
                    Log.d(TAG, "photo burst setting: " +
                            returnInfoSetting.toString());

                    // Unlike the overload above, the reply is passed on whether or not it
                    // succeeded.
                    if (listener != null) {
                        listener.onReturnInfo(returnInfoSetting);
                        listener.onComplete(returnInfoSetting.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                    }
                    return returnInfoSetting;
                }
            });
            executor.execute(taskItem);
        }
    }

    /**
     * Shared by takePhoto and asyncTakePhoto. It queues the shot and returns the task, so the
     * blocking variant can wait on it while the async one ignores it. The "takePhoto" log is
     * written on the caller's thread when the task is queued; the reply log comes later, from the
     * executor's thread.
     */
    private static FutureTask<ReturnInfo> takePhotoImpl(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        Log.d(TAG, "takePhoto");
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.takePhoto();
                Log.d(TAG, "takePhoto return: " +
                        returnInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(returnInfo);
                    listener.onComplete(returnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return returnInfo;
            }
        });
        executor.execute(taskItem);
        return taskItem;
    }

    /**
     * Passes a null listener so that no callbacks fire. It waits for the reply and only logs it;
     * the outcome is not returned.
     */
    static void takePhoto(Executor executor, final DeviceCommand deviceCommand) {
        try {
            ReturnInfo returnInfo = takePhotoImpl(executor, deviceCommand, null).get();
            Log.d(TAG, "return value: " + returnInfo.toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    static void asyncTakePhoto(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        takePhotoImpl(executor, deviceCommand, listener);
    }

    /**
     * Sends a switch command that takes no argument, so the result depends on the device's current
     * state. isTimelapseRunning reads the resulting state.
     */
    static void asyncSwitchTimeLapse(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.switchTimeLapse();
                Log.d(TAG, "switch time lapse return: " +
                        returnInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(returnInfo);
                    listener.onComplete(returnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return returnInfo;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * The resolution is converted to the device form inside the task before it is sent.
     */
    static void asyncSetPhotoResolution(Executor executor, final DeviceCommand deviceCommand, final PhotoResolution resolution,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo returnInfo = deviceCommand.setPhotoResolution(LantanexSettingHelper.convert(resolution));
                Log.d(TAG, "set photo resolution: " +
                        returnInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(returnInfo);
                    listener.onComplete(returnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return returnInfo;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocking read of the burst count; BURST_10_PICTURES is converted and returned when the wait
     * fails.
     */
    static PhotoBurstSetting getPhotoBurstSetting(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.PhotoBurstSetting> taskItem = new CommandItem<DeviceCommand.PhotoBurstSetting>(2, new Callable<DeviceCommand.PhotoBurstSetting>() {

            @Override
            public DeviceCommand.PhotoBurstSetting call() throws Exception {
                DeviceCommand.PhotoBurstSetting setting = deviceCommand.getPhotoBurstSetting();
                return setting;
            }
        });
        executor.execute(taskItem);
        DeviceCommand.PhotoBurstSetting devicePhotoBurstSetting = DeviceCommand.PhotoBurstSetting.BURST_10_PICTURES;
        try {
            devicePhotoBurstSetting = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(devicePhotoBurstSetting);
    }

    /**
     * Blocking read of the photo resolution; RESOLUTION_8M is the fallback when the wait fails.
     */
    static PhotoResolution getPhotoResolution(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.PhotoResolution> taskItem = new CommandItem<DeviceCommand.PhotoResolution>(2, new Callable<DeviceCommand.PhotoResolution>() {

            @Override
            public DeviceCommand.PhotoResolution call() throws Exception {
                DeviceCommand.PhotoResolution setting = deviceCommand.getPhotoResolution();
                return setting;
            }
        });
        executor.execute(taskItem);
        DeviceCommand.PhotoResolution photoResolution = DeviceCommand.PhotoResolution.RESOLUTION_8M;
        try {
            photoResolution = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(photoResolution);
    }

    /**
     * Sets the time-lapse interval using the same pattern as the burst-count overload: a failed
     * reply goes to onReturnInfo, then onComplete(false).
     */
    static void asyncTimeLapse(Executor executor, final DeviceCommand deviceCommand, final TimeLapseSetting timeLapseSetting,
            final DeviceInterface.OnOperationCompleteListener listener) {
        // The braces after this if form a plain block, not an else. EVERY_5_SECONDS therefore only
        // adds a log line, and the task is queued for every setting, that one included.
        if (timeLapseSetting == TimeLapseSetting.EVERY_5_SECONDS) {
            Log.d(TAG, "set photo time lapse = 1p5s");
        } {
            CommandItem<Void> taskItem = new CommandItem<Void>(1, new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    try {

                        ReturnInfo returnInfoSetting = deviceCommand.setTimeLapse(LantanexSettingHelper.convert(timeLapseSetting));
                        Log.d(TAG, "time lapse setting: " +
                                returnInfoSetting.toString());
                        if (returnInfoSetting.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
                            if (listener != null) {
                                listener.onReturnInfo(returnInfoSetting);
                            }
                            throw new OperationFailException();
                        }
                        if (listener != null) {
                            listener.onComplete(true);
                        }
                    } catch (OperationFailException e) {
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                    return null;
                }
            });
            executor.execute(taskItem);
        }
    }

    /**
     * Blocking read of the time-lapse interval; EVERY_30_SECONDS is converted and returned when
     * the wait fails.
     */
    static TimeLapseSetting getTimeLapseSetting(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.TimeLapseSetting> taskItem = new CommandItem<DeviceCommand.TimeLapseSetting>(2, new Callable<DeviceCommand.TimeLapseSetting>() {

            @Override
            public DeviceCommand.TimeLapseSetting call() throws Exception {
                DeviceCommand.TimeLapseSetting setting = deviceCommand.getTimeLapseSetting();
                return setting;
            }
        });
        executor.execute(taskItem);
        DeviceCommand.TimeLapseSetting setting = DeviceCommand.TimeLapseSetting.EVERY_30_SECONDS;
        try {
            setting = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(setting);
    }

    /**
     * Blocking query that logs the state on the executor thread and returns false when the wait
     * fails.
     */
    static boolean isTimelapseRunning(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<Boolean> taskItem = new CommandItem<Boolean>(1, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                boolean isRunning = deviceCommand.isTimeLapseRunning();
                Log.d(TAG, "is time lapse running: " + isRunning);
                return isRunning;
            }
        });
        executor.execute(taskItem);
        boolean isRunning = false;
        try {
            isRunning = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return isRunning;
    }

    /**
     * Returns null both when the wait fails and when the device itself returns null.
     * asyncGetCurrentRecordFilename treats the second case as not recording.
     */
    static String getCurrentRecordFilename(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<String> taskItem = new CommandItem<String>(1, new Callable<String>() {

            @Override
            public String call() throws Exception {
                String filename = deviceCommand.getCurrentRecordFilename();
                Log.d(TAG, "Current recoded file: " + filename);
                return filename;
            }
        });
        executor.execute(taskItem);
        String filename = null;
        try {
            filename = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Reports one of three outcomes: a filename, not recording when the device returns null, or
     * onFail when the query is unsupported. The listener is used without a null check.
     */
    static void asyncGetCurrentRecordFilename(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnCurrentRecordFilenameListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                try {
                    String filename = deviceCommand.getCurrentRecordFilename();
                    if (filename != null) {
                        Log.d(TAG, "Current recoded file: " + filename);
                        listener.onCurrentFilename(filename);
                    } else {
                        listener.onNotRecording();
                    }
                } catch (UnsupportedOperationException e) {
                    listener.onFail();
                }
                return null;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * The mode is converted to the device form inside the task and sent in one command.
     */
    static void asyncSetSystemMode(Executor executor, final DeviceCommand deviceCommand, final SystemModeSetting setting,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.setSystemMode(LantanexSettingHelper.convert(setting));
                Log.d(TAG, "set system mode setting: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocking read of the system mode; CAR_MODE is converted and returned when the wait fails.
     */
    static SystemModeSetting getSystemMode(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.SystemMode> taskItem = new CommandItem<DeviceCommand.SystemMode>(2, new Callable<DeviceCommand.SystemMode>() {

            @Override
            public DeviceCommand.SystemMode call() throws Exception {
                DeviceCommand.SystemMode setting = deviceCommand.getSystemMode();
                return setting;
            }
        });
        executor.execute(taskItem);
        DeviceCommand.SystemMode systemMode = DeviceCommand.SystemMode.CAR_MODE;
        try {
            systemMode = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(systemMode);
    }

    /**
     * The rotation setting is converted to the device form inside the task and sent in one
     * command.
     */
    static void asyncSetImageRotate(Executor executor, final DeviceCommand deviceCommand, final ImageRotateSetting setting,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.setImageRotate(LantanexSettingHelper.convert(setting));
                Log.d(TAG, "set image rotate setting: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocking read of the rotation setting; AUTO_DETECT is the fallback when the wait fails.
     */
    static ImageRotateSetting getImageRotate(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.ImageRotate> taskItem = new CommandItem<DeviceCommand.ImageRotate>(2, new Callable<DeviceCommand.ImageRotate>() {

            @Override
            public DeviceCommand.ImageRotate call() throws Exception {
                DeviceCommand.ImageRotate setting = deviceCommand.getImageRotate();
                return setting;
            }
        });
        executor.execute(taskItem);
        DeviceCommand.ImageRotate imageRotate = DeviceCommand.ImageRotate.AUTO_DETECT;
        try {
            imageRotate = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(imageRotate);
    }

    /**
     * The language is converted to the device form inside the task and sent in one command.
     */
    static void asyncSetLanguage(Executor executor, final DeviceCommand deviceCommand, final LanguageSetting setting,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.setLanguage(LantanexSettingHelper.convert(setting));
                Log.d(TAG, "set language setting: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Blocking read of the device language; ENG is converted and returned when the wait fails.
     */
    static LanguageSetting getLanguage(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.Language> taskItem = new CommandItem<DeviceCommand.Language>(2, new Callable<DeviceCommand.Language>() {

            @Override
            public DeviceCommand.Language call() throws Exception {
                DeviceCommand.Language setting = deviceCommand.getLanguage();
                return setting;
            }
        });
        executor.execute(taskItem);
        DeviceCommand.Language language = DeviceCommand.Language.ENG;
        try {
            language = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(language);
    }

    /**
     * Unlike the other setters, it takes DeviceCommand's own LoopRecordTime type, which still
     * passes through convert before it is sent.
     */
    static void asyncSetLoopRecordTime(Executor executor, final DeviceCommand deviceCommand, final DeviceCommand.LoopRecordTime setting,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(2, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo info = deviceCommand.setLoopRecordTime(LantanexSettingHelper.convert(setting));
                Log.d(TAG, "set loop record setting: " +
                        info.toString());
                if (listener != null) {
                    listener.onReturnInfo(info);
                    listener.onComplete(info.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return info;
            }
        });
        executor.execute(taskItem);
    }

    /**
     * Returns DeviceCommand's LoopRecordTime type rather than a package setting type, after
     * convert. LOOP_REC_1_MIN is the fallback when the wait fails.
     */
    static DeviceCommand.LoopRecordTime getLoopRecordTime(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<DeviceCommand.LoopRecordTime> taskItem = new CommandItem<DeviceCommand.LoopRecordTime>(2, new Callable<DeviceCommand.LoopRecordTime>() {

            @Override
            public DeviceCommand.LoopRecordTime call() throws Exception {
                DeviceCommand.LoopRecordTime setting = deviceCommand.getLoopRecordTime();
                return setting;
            }
        });
        executor.execute(taskItem);
        DeviceCommand.LoopRecordTime loopRecordTime = DeviceCommand.LoopRecordTime.LOOP_REC_1_MIN;
        try {
            loopRecordTime = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LantanexSettingHelper.convert(loopRecordTime);
    }

    /**
     * Blocking query that returns false when the wait fails, so a failed query reads as a card
     * that is not full.
     */
    static boolean isCardFull(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<Boolean> taskItem = new CommandItem<Boolean>(1, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                boolean iscardfull = deviceCommand.isCardFull();
                return iscardfull;
            }
        });
        executor.execute(taskItem);
        boolean iscardfull = false;
        try {
            iscardfull = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return iscardfull;
    }

    /**
     * Blocking read of the time-lapse count. It returns 0 when the wait fails, the same as a
     * device that reports no time-lapse shots.
     */
    static int getTimeLapseCount(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<Integer> taskItem = new CommandItem<Integer>(2, new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
                int timelapsecount = deviceCommand.getTimeLapseCount();
                return timelapsecount;
            }
        });
        executor.execute(taskItem);
        int timelapsecount = 0;
        try {
            timelapsecount = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return timelapsecount;
    }

    /**
     * Blocking read that passes through the device's battery string unparsed, and returns null
     * when the wait fails.
     */
    static String getBatteryState(Executor executor, final DeviceCommand deviceCommand) {
        CommandItem<String> taskItem = new CommandItem<String>(2, new Callable<String>() {

            @Override
            public String call() throws Exception {
                String batteryState = deviceCommand.getBatteryState();
                return batteryState;
            }
        });
        executor.execute(taskItem);
        String batteryState = null;
        try {
            batteryState = taskItem.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return batteryState;
    }

    /**
     * Sends the session-holder acknowledgement as a single command; onComplete reports whether the
     * reply code is TOKEN_LOCKED.
     */
    static void asyncSessionHold(Executor executor, final DeviceCommand deviceCommand,
            final DeviceInterface.OnOperationCompleteListener listener) {
        CommandItem<ReturnInfo> taskItem = new CommandItem<ReturnInfo>(1, new Callable<ReturnInfo>() {

            @Override
            public ReturnInfo call() throws Exception {
                ReturnInfo sessionHoldInfo = deviceCommand.ackQuerySessionHolder();
                Log.d(TAG, "session hold: " +
                        sessionHoldInfo.toString());
                if (listener != null) {
                    listener.onReturnInfo(sessionHoldInfo);
                    listener.onComplete(sessionHoldInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED);
                }
                return sessionHoldInfo;
            }
        });
        executor.execute(taskItem);
    }
}
