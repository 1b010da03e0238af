/*
 * Drives a networked camera over two TCP sockets: a command socket for JSON requests built by
 * JSonBuilder, and a data socket for raw file bytes. startSession opens the command socket and
 * starts a DeviceResponseHandler thread that reads replies from it, then sends START_SESSION. On a
 * TOKEN_LOCKED reply that carries a parameter, it stores the token, opens the data socket and
 * marks the instance connected. Every public command then passes through writeDataIfConnect, which
 * refuses until that flag is set, and writeDataImpl, which stamps the shared static token, writes
 * the request and blocks for the reply with the same message id. Getters treat TOKEN_LOCKED as
 * success and map the first reply parameter to a value, while socket errors, timeouts, invalid
 * tokens and busy replies go to the OnDeviceNotify listener. closeSocket tears everything down and
 * clears the connected flag.
 */
package com.lantanex.communication.v2;

import android.util.Log;

import com.lantanex.device.DeviceInterface;
import com.lantanex.device.hardware.LantanexCR38;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class DeviceCommand {
	private final static String TAG = "DeviceCommand";
	/**
	 * Built once from the hardware address; getRtspLink returns it without contacting the device,
	 * so it is available even when no session is open.
	 */
	private final static String RTSP_LINK = "rtsp://" + LantanexCR38.ADDRESS + "/live";

	/**
	 * Public and static, so every DeviceCommand instance shares one session token. startSession
	 * overwrites it on success, and writeDataImpl stamps it on every outgoing request, including
	 * START_SESSION itself, which carries whatever value is current (0 before any session).
	 */
	public static int token = 0;

	/**
	 * Command channel for JSON requests; the same socket is handed to DeviceResponseHandler, which
	 * reads the replies from it.
	 */
	private Socket commandSocket;
	/**
	 * Separate channel, opened only after a token is granted; it carries the raw bytes written by
	 * sendData.
	 */
	private Socket dataOutputSocket;

	private DataOutputStream commandOutputStream;
	private OutputStream dataOutputStream;

	/**
	 * Reader thread created per session in startSession; writeDataImpl waits on it for the reply
	 * with a matching message id, and closeSocket closes and joins it.
	 */
	private DeviceResponseHandler deviceResponseHandler;

	private static DeviceCommand instance;
	
	/**
	 * Set true only at the end of a successful startSession and cleared first in closeSocket;
	 * writeDataIfConnect checks it before every command except the START_SESSION request that
	 * startSession sends directly.
	 */
	private boolean isConnected = false;

	/**
	 * No-op default listener, so writeDataImpl can call onConnectionError and onSystemBusy before
	 * any listener is supplied.
	 */
	private OnDeviceNotify onDeviceNotify = new OnDeviceNotify() {
		@Override
		public void onSystemBusy() {

		}

		@Override
		public void onConnectionError(Exception exception) {

		}

		@Override
		public void onQuerySessionHolder() {

		}

		@Override
		public void onNotify(ReturnInfo returnInfo) {

		}
	};

	public DeviceCommand() {

	}

	public DeviceCommand(OnDeviceNotify onDeviceNotify) {
		setOnDeviceNotify(onDeviceNotify);
	}

	public void setFolderName(String folderName) {
	    // The folder name only reaches a handler that already exists; calls made before
	    // startSession or after closeSocket are dropped and not kept for a later session.
	    if( deviceResponseHandler != null )
        {
            deviceResponseHandler.setFolderName( folderName ) ;
        }
	}

	public void setOnDeviceNotify(OnDeviceNotify onDeviceNotify) {
		// Kept here so startSession can pass it to the handler it creates, and also pushed to the
		// running handler when one exists, so the listener may be set before or after a session
		// starts.
		this.onDeviceNotify = onDeviceNotify;
		if (this.deviceResponseHandler != null) {
			this.deviceResponseHandler.setDeviceNotification(this.onDeviceNotify);
		}
	}

	/**
	 * Take a photo
	 * 
	 * @return
	 */
	public ReturnInfo takePhoto() {
		return writeDataIfConnect(JSonBuilder.create(Command.TAKE_PHOTO.value()));
	}

	/**
	 * Set the length of recorded video
	 * 
	 * @param recordModeSetting
	 * @return
	 */
	public ReturnInfo setRecordMode(RecordModeSetting recordModeSetting) {
		String param = null;
		// Each RecordModeSetting maps to its device string; a null argument matches no branch, so
		// param stays null and is passed as is to setParam.
		if (recordModeSetting == RecordModeSetting.RECORD_CONTINUOUS) {
			param = "continuous";
		} else if (recordModeSetting == RecordModeSetting.RECORD_5_MINUTES) {
			param = "5min";
		} else if (recordModeSetting == RecordModeSetting.RECORD_3_MINUTES) {
			param = "3min";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("rec mode")
				.setParam(param));
	}

	/**
	 * Start video recording
	 * 
	 * @return
	 */
	public ReturnInfo startRecord() {
		return writeDataIfConnect(JSonBuilder.create(Command.RECORD_START.value()));
	}

	/**
	 * Stop video recording
	 * 
	 * @return
	 */
	public ReturnInfo stopRecord() {
		return writeDataIfConnect(JSonBuilder.create(Command.RECORD_STOP.value()));
	}

	/**
	 * Get current camera status
	 * 
	 * @return
	 * @throws OperationFailException
	 */
	public DeviceStatus getCameraStatus() throws OperationFailException {
		// Settings reads go out as GET_SETTING with the setting name as type. The code treats
		// TOKEN_LOCKED as the success code, and any other code, including NOT_CONNECTED_REMOTE
		// when no session is open, becomes an OperationFailException carrying the reply text.
		ReturnInfo returnInfo = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value())
				.setType("app_status"));
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(returnInfo.toString());
		}
		Log.d(TAG, "getCameraStatus return: " + returnInfo.toString());
		// Only the first reply parameter is parsed; an empty parameter list makes get(0) throw
		// IndexOutOfBoundsException.
		return DeviceSettingHelper.parseDeviceStatus(returnInfo.getParameters().get(0));
	}

	/**
	 * Get all settings of the camera
	 * 
	 * @return
	 */
	public ReturnInfo getAllSettings() {
		// Returns the reply whole; isMicrophoneEnabled, isDewarpOn, isCardFull, getTimeLapseCount
		// and getBatteryState each call this and pick one entry from its key/value pairs.
		return writeDataIfConnect(JSonBuilder.create(Command.GET_ALL_CURRENT_SETTINGS.value()));
	}

	/**
	 * Set camera to factory defaults
	 * 
	 * @return
	 */
	public ReturnInfo factoryReset() {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("factory default")
				.setParam("on"));
	}

	/**
	 * Set the shooting amount of photo bursts
	 * 
	 * @param photoBurstSetting
	 * @return
	 */
	public ReturnInfo setPhotoBurst(PhotoBurstSetting photoBurstSetting) {
		String param = null;
		if (photoBurstSetting == PhotoBurstSetting.BURST_5_PICTURES) {
			param = "5p1s";
		} else if (photoBurstSetting == PhotoBurstSetting.BURST_10_PICTURES) {
			param = "10p1s";
		} else if (photoBurstSetting == PhotoBurstSetting.BURST_30_PICTURES) {
			param = "30p1s";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("photo burst")
				.setParam(param));
	}

	/**
	 * Get the number of burst photos setting of the camera
	 * 
	 * @return
	 * @throws OperationFailException
	 */
	public PhotoBurstSetting getPhotoBurstSetting() throws OperationFailException {
		ReturnInfo returnInfo = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value())
				.setType("photo burst"));
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(returnInfo.toString());
		}
		return DeviceSettingHelper.parsePhotoBurstSetting(returnInfo.getParameters().get(0));
	}

	/**
	 * Start photo bursts
	 * 
	 * @return
	 */
	public ReturnInfo photoBurst() {
		return writeDataIfConnect(JSonBuilder.create(Command.PHOTO_BURST.value()));
	}

	/**
	 * Set time-lapse intervals
	 * 
	 * @param timeLapseSetting
	 * @return
	 */
	public ReturnInfo setTimeLapse(TimeLapseSetting timeLapseSetting) {
		String param = null;
		// The four intervals map to their device strings, for example EVERY_30_SECONDS is sent as
		// 1p30s; a null argument leaves param null.
		if (timeLapseSetting == TimeLapseSetting.EVERY_1_SECOND) {
			param = "1ps";
		} else if (timeLapseSetting == TimeLapseSetting.EVERY_5_SECONDS) {
			param = "1p5s";
		} else if (timeLapseSetting == TimeLapseSetting.EVERY_30_SECONDS) {
			param = "1p30s";
		} else if (timeLapseSetting == TimeLapseSetting.EVERY_1_MINUTE) {
			param = "1pm";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("photo time lapse")
				.setParam(param));
	}

	/**
	 * Get time-lapse settings of the camera
	 * 
	 * @return
	 * @throws OperationFailException
	 */
	public TimeLapseSetting getTimeLapseSetting() throws OperationFailException {
		ReturnInfo returnInfo = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value())
				.setType("photo time lapse"));
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(returnInfo.toString());
		}
		return DeviceSettingHelper.parseTimeLapseSetting(returnInfo.getParameters().get(0));
	}

	/**
	 * Toggle time lapse
	 * 
	 * @return
	 */
	public ReturnInfo switchTimeLapse() {
		return writeDataIfConnect(JSonBuilder.create(Command.PHOTO_TIMELAPSE.value()));
	}

	/**
	 * Send this command to check the status of the time-lapse operation
	 * 
	 * @return
	 * @throws OperationFailException
	 */
	public boolean isTimeLapseRunning() throws OperationFailException {
		ReturnInfo returnInfo = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value()).setType(
				"chk timelapse"));
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException("OperationFailException: " + returnInfo.toString());
		}
		// True only when the first parameter equals RUN_IN ignoring case; every other value yields
		// false.
		return !(returnInfo.getParameters().get(0).compareToIgnoreCase("RUN_IN") != 0);
	}

	/**
	 * Get RTSP streaming link
	 * 
	 * @return
	 */
	public String getRtspLink() {
		return RTSP_LINK;
	}

	/**
	 * Obtain a session
	 * 
	 * @param address
	 * @param commandPort
	 * @param dataPort
	 * @param onStartSessionListener
	 * 
	 * @return 1: OK, others are errors
	 * @throws IllegalArgumentException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public int startSession(String address, int commandPort, int dataPort,
			DeviceInterface.OnStartSessionListener onStartSessionListener) throws IllegalArgumentException,
			IOException {
		// 1 signals success and is also returned when a session is already open.
		// SESSION_START_FAIL and INVALID_PASSWORD replies return their own code values instead,
		// and every other reply ends in a ConnectException.
		int ret = 1;

		// A second call on a connected instance opens no socket and sends no START_SESSION.
		if (isConnected) {
			Log.i(TAG, "The device is ready connected");
			return ret;
		}

		try {
			// Only zero ports and a null address are rejected here, before any socket is opened;
			// java.net.Socket itself throws IllegalArgumentException for ports outside 0 to 65535.
			if (commandPort == 0 || dataPort == 0 || address == null) {
				throw new IllegalArgumentException("Illegal address/ports. Call setAddress() first");
			}

			commandSocket = new Socket(address, commandPort);
			commandOutputStream = new DataOutputStream(commandSocket.getOutputStream());
			// The response handler is started before START_SESSION is written because
			// writeDataImpl waits on it for the reply.
			deviceResponseHandler = new DeviceResponseHandler(commandSocket);
			deviceResponseHandler.setDeviceNotification(onDeviceNotify);
			deviceResponseHandler.start();

			// writeDataImpl is called directly because isConnected is still false, and
			// writeDataIfConnect would answer NOT_CONNECTED_REMOTE without sending anything.
			ReturnInfo returnInfo = writeDataImpl(JSonBuilder.create(Command.START_SESSION.value()));
			if (onStartSessionListener != null) {
				// The listener receives the reply whichever branch follows, including failures.
				onStartSessionListener.onCallback(returnInfo);
			}

			if (returnInfo.getReturnCode() == ReturnCode.TOKEN_LOCKED && returnInfo.hasParameters()) {
				String key = returnInfo.getParameters().get(0);
				Log.d(TAG, "token received");
				// Integer.valueOf throws NumberFormatException for a non-numeric token; that is
				// not an IOException, so it reaches the caller without the closeSocket call below.
				token = Integer.valueOf(key);

				// The data socket uses the same address and is opened only once the token is
				// granted.
				dataOutputSocket = new Socket(address, dataPort);
				dataOutputStream = new DataOutputStream(dataOutputSocket.getOutputStream());

				// Set last, so commands through writeDataIfConnect are refused until both sockets
				// exist.
				isConnected = true;
			} else if (returnInfo.getReturnCode() == ReturnCode.SESSION_START_FAIL) {
				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@ someone holds the session");
				// In this branch and the next, the command socket and handler stay open while
				// isConnected stays false; closeSocket releases them.
				ret = ReturnCode.SESSION_START_FAIL.value();
			} else if (returnInfo.getReturnCode() == ReturnCode.INVALID_PASSWORD) {
				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@ the password is wrong");
				ret = ReturnCode.INVALID_PASSWORD.value();
			} else {
				// ConnectException is an IOException, so the catch below closes the sockets and
				// rethrows it.
				throw new ConnectException("Fail to connect to server");
			}

		} catch (IllegalArgumentException argException) {
			throw argException;
		} catch (IOException ioException) {
			// Any I/O failure, including the ConnectException above or a refused connection,
			// releases whatever was opened and clears isConnected before rethrowing.
			closeSocket();
			throw ioException;
		}

		return ret;
	}

	/**
	 * Define video mode
	 * 
	 * @param isDefineVideo
	 * @return
	 */
	public ReturnInfo setDefineVideo(boolean isDefineVideo) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("std_def_video")
				.setParam(isDefineVideo ? "on" : "off"));
	}

	/**
	 * Set live streaming type
	 * 
	 * @param streamingType
	 * @return
	 */
	public ReturnInfo setStreamType(DeviceCommand.StreamingType streamingType) {
		String param = null;
		if (streamingType == DeviceCommand.StreamingType.TYPE_RTSP) {
			param = "rtsp";
		} else if (streamingType == DeviceCommand.StreamingType.TYPE_NONE) {
			param = "none";
		} else if (streamingType == DeviceCommand.StreamingType.TYPE_HLS) {
			param = "hls";
		} else if (streamingType == DeviceCommand.StreamingType.TYPE_MJPEG) {
			param = "mjpeg";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("stream_type")
				.setParam(param));
	}

    /**
     * Uses the same enum-to-string mapping as setStreamType, but writes it under the
     * stream_out_type setting instead of stream_type; a null argument leaves param null.
     */
    public ReturnInfo setStreamOutType( DeviceCommand.StreamingType streamingType )
    {
        String param = null ;
        if( streamingType == DeviceCommand.StreamingType.TYPE_RTSP )
        {
            param = "rtsp" ;
        }
        else if( streamingType == DeviceCommand.StreamingType.TYPE_NONE )
        {
            param = "none" ;
        }
        else if( streamingType == DeviceCommand.StreamingType.TYPE_HLS )
        {
            param = "hls" ;
        }
        else if( streamingType == DeviceCommand.StreamingType.TYPE_MJPEG )
        {
            param = "mjpeg" ;
        }
        return writeDataIfConnect( JSonBuilder.create( Command.SET_SETTING.value() ).setType( "stream_out_type" ).setParam( param ) ) ;
    }

	/**
	 * Set streaming while recording
	 * 
	 * @param isStreamWhileRecord
	 * @return
	 */
	public ReturnInfo setStreamWhileRecord(boolean isStreamWhileRecord) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("stream_while_record")
				.setParam(isStreamWhileRecord ? "on" : "off"));
	}

	/**
	 * Set whether or not to save a low-resolution video clip
	 * 
	 * @param isSaveLowResolution
	 * @return
	 */
	public ReturnInfo setSaveLowResolution(boolean isSaveLowResolution) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("save_low_resolution_clip")
				.setParam(isSaveLowResolution ? "on" : "off"));
	}

	/**
	 * Start or stop streaming
	 * 
	 * @param turnStreaming
	 * @return
	 */
	public ReturnInfo setStreaming(boolean turnStreaming) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("streaming")
				.setParam(turnStreaming ? "on" : "off"));
	}

	/**
	 * Stop the video buffer
	 * 
	 * @return
	 */
	public ReturnInfo stopVideoBuffer() {
		return writeDataIfConnect(JSonBuilder.create(Command.STOP_VF.value()));
	}

    /**
     * Initialize image list
     *
     * @return
     */
    public ReturnInfo getPhotoBatchListInit()
    {
        // Sends init under the split_p_list setting; getPhotoBatchListNext uses the same setting
        // with a caller-supplied parameter in place of init.
        return writeDataIfConnect( JSonBuilder.create( Command.SET_SETTING.value() )
                .setType( "split_p_list" ).setParam( "init" ) ) ;
    }

	/**
	 * Change current directory
	 * 
	 * @param type
	 * @return
	 */
	public ReturnInfo changeDirectory(String type) {
		return writeDataIfConnect(JSonBuilder.create(Command.CD.value()).setParam(type));
	}

	/**
	 * List current files in folder
	 * 
	 * @return
	 */
	public ReturnInfo listCurrentDirectory() {
		return writeDataIfConnect(JSonBuilder.create(Command.LS.value()));
	}

    /**
     * Get the next image list
     *
     * @param param
     * @return
     */
    public ReturnInfo getPhotoBatchListNext( String param )
    {
        return writeDataIfConnect( JSonBuilder.create( Command.SET_SETTING.value() )
                .setType( "split_p_list" ).setParam( param ) ) ;
    }
    
    /**
     * Initialize video list
     *
     * @return
     */
    public ReturnInfo getVideoBatchListInit()
    {
        // Video counterpart of getPhotoBatchListInit, using split_v_list; getVideoBatchListNext
        // sends further requests under the same setting.
        return writeDataIfConnect( JSonBuilder.create( Command.SET_SETTING.value() )
                .setType( "split_v_list" ).setParam( "init" ) ) ;
    }

    /**
     * Get next video list
     *
     * @param param
     * @return
     */
    public ReturnInfo getVideoBatchListNext( String param )
    {
        return writeDataIfConnect( JSonBuilder.create( Command.SET_SETTING.value() )
                .setType( "split_v_list" ).setParam( param ) ) ;
    }
    
	/**
	 * Reset video buffer
	 * 
	 * @return
	 */
	public ReturnInfo resetVideoBuffer(boolean bResetByForce) {
		return writeDataIfConnect(JSonBuilder.create(Command.RESET_TO_VF.value())
				.setParam(bResetByForce ? "force" : "none_force"));
	}

	/**
	 * begin to record short clip
	 * 
	 * @return
	 */
	public ReturnInfo shortRecord() {
		return writeDataIfConnect(JSonBuilder.create(Command.SHORT_RECORD_START.value()));
	}

	/**
	 * begin to pause the current recording
	 * 
	 * @return
	 */
	public ReturnInfo pauseRecord() {
		return writeDataIfConnect(JSonBuilder.create(Command.RECORD_PAUSE.value()));
	}

	/**
	 * begin to resume recording.
	 * 
	 * @return
	 */
	public ReturnInfo resumeRecord() {
		return writeDataIfConnect(JSonBuilder.create(Command.RECORD_RESUME.value()));
	}

	/**
	 * Get video resolution
	 * 
	 * @return
	 * @throws OperationFailException
	 */
	public DeviceCommand.VideoResolution getVideoSetting() throws OperationFailException {
		ReturnInfo info = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value())
				.setType("video_resolution"));
		if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(info.toString());
		}
		return DeviceSettingHelper.parseVideoResolution(info.getParameters().get(0));
	}

	/**
	 * Set resolution of capturing or recording videos
	 * 
	 * @param videoResolution
	 * @return
	 */
	public ReturnInfo setVideoResolution(DeviceCommand.VideoResolution videoResolution) {
		String param = null;
		// Each value is sent as its full label; RESOLUTION_UNKNOWN and null match no branch and
		// leave param null.
		if (videoResolution == DeviceCommand.VideoResolution.RESOLUTION_432_240_120P) {
			param = "432x240 240P 16:9";
		} else if (videoResolution == DeviceCommand.VideoResolution.RESOLUTION_1280_720_60P) {
			param = "1280x720 60P 16:9";
		} else if (videoResolution == DeviceCommand.VideoResolution.RESOLUTION_1280_720_30P) {
			param = "1280x720 30P 16:9";
		} else if (videoResolution == DeviceCommand.VideoResolution.RESOLUTION_HDR_1920_1080_30P) {
			param = "HDR 1920x1080 30P 16:9";
		} else if (videoResolution == DeviceCommand.VideoResolution.RESOLUTION_1920_1080_30P) {
			param = "1920x1080 30P 16:9";
		} else if (videoResolution == DeviceCommand.VideoResolution.RESOLUTION_2304_1296_30P) {
			param = "2304x1296 30P 16:9";
		} else if (videoResolution == DeviceCommand.VideoResolution.RESOLUTION_2560_1080_30P) {
			param = "2560x1080 30P 21:9";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("video_resolution").setParam(param));
	}

	/**
	 * Get resolution of photos
	 * 
	 * @return
	 * @throws OperationFailException
	 */
	public DeviceCommand.PhotoResolution getPhotoResolution() throws OperationFailException {
		ReturnInfo info = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value()).setType(
				"photo_size"));
		if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(info.toString());
		}
		// Falls back to RESOLUTION_UNKNOWN when no prefix below matches.
		DeviceCommand.PhotoResolution resolution = DeviceCommand.PhotoResolution.RESOLUTION_UNKNOWN;
		// Matching is by prefix of the first parameter, so only the leading size token matters.
		// For example, a reply of "3.8M (2304x1536 3:2)" fails the 3M test because its second
		// character is a dot, and is then matched as RESOLUTION_3POINT8M.
		if (info.getParameters().get(0).startsWith("3M")) {
			resolution = DeviceCommand.PhotoResolution.RESOLUTION_3M;
		} else if (info.getParameters().get(0).startsWith("3.8M")) {
			resolution = DeviceCommand.PhotoResolution.RESOLUTION_3POINT8M;
		} else if (info.getParameters().get(0).startsWith("2.8M")) {
			resolution = DeviceCommand.PhotoResolution.RESOLUTION_2POINT8M;
		} else if (info.getParameters().get(0).startsWith("16M")) {
			resolution = DeviceCommand.PhotoResolution.RESOLUTION_16M;
		} else if (info.getParameters().get(0).startsWith("0.3M")) {
			resolution = DeviceCommand.PhotoResolution.RESOLUTION_0POINT3M;
		} else if (info.getParameters().get(0).startsWith("8M")) {
			resolution = DeviceCommand.PhotoResolution.RESOLUTION_8M;
		}
		return resolution;
	}

	/**
	 * Set resolution of recording photos
	 * 
	 * @param photoResolution
	 * @return
	 */
	public ReturnInfo setPhotoResolution(DeviceCommand.PhotoResolution photoResolution) {
		String param = null;
		if (photoResolution == DeviceCommand.PhotoResolution.RESOLUTION_3M) {
			// Each value is sent as the full label whose leading size token getPhotoResolution
			// matches by prefix; RESOLUTION_UNKNOWN or null leaves param null.
			param = "3M (2048x1536 4:3)";
		} else if (photoResolution == DeviceCommand.PhotoResolution.RESOLUTION_3POINT8M) {
			param = "3.8M (2304x1536 3:2)";
		} else if (photoResolution == DeviceCommand.PhotoResolution.RESOLUTION_2POINT8M) {
			param = "2.8M (2304x1296 16:9)";
		} else if (photoResolution == DeviceCommand.PhotoResolution.RESOLUTION_16M) {
			param = "16M (4608x3456 4:3)";
		} else if (photoResolution == DeviceCommand.PhotoResolution.RESOLUTION_0POINT3M) {
			param = "0.3M (640x480 4:3)";
		} else if (photoResolution == DeviceCommand.PhotoResolution.RESOLUTION_8M) {
			param = "8M (3264x2448 4:3)";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("photo_size")
				.setParam(param));
	}

	public ReturnInfo getDeviceInformation() {
		return writeDataIfConnect(JSonBuilder.create(Command.GET_DEVICE_INFORMATION.value()));
	}

	/**
	 * Retrieve the options for one setting
	 * 
	 * @param settingName
	 * @return
	 */
	public ReturnInfo getSingleConfigOptions(String settingName) {
		// The setting name goes in the parameter field here, not in the type field that
		// GET_SETTING requests use.
		return writeDataIfConnect(JSonBuilder.create(Command.GET_SINGLE_SETTING_OPTION.value()).setParam(settingName));
	}

	/**
	 * Delete a file
	 * 
	 * @param path
	 * @return
	 */
	public ReturnInfo deleteFile(String path) {
		return writeDataIfConnect(JSonBuilder.create(Command.DEL_FILE.value()).setParam(path));
	}

	/**
	 * Delete all files
	 * 
	 * @return
	 */
	public ReturnInfo deleteAllFiles() {
		// The same DEL_ALL_FILES command serves deleteAllPhotos and deleteAllVideos, which send
		// pall and vall instead of all.
		return writeDataIfConnect(JSonBuilder.create(Command.DEL_ALL_FILES.value())
				.setParam("all"));
	}

    /**
     * Delete all photos
     *
     * @return
     */
    public ReturnInfo deleteAllPhotos()
    {
        return writeDataIfConnect( JSonBuilder.create( Command.DEL_ALL_FILES.value() )
                .setParam( "pall" ) ) ;
    }

    /**
     * Delete all videos
     *
     * @return
     */
    public ReturnInfo deleteAllVideos()
    {
        return writeDataIfConnect( JSonBuilder.create( Command.DEL_ALL_FILES.value() )
                .setParam( "vall" ) ) ;
    }

	/**
	 * Toggle file lock state
	 * 
	 * @param relativePath
	 * @return
	 */
	public ReturnInfo switchFileLockState(String relativePath) {
		return writeDataIfConnect(JSonBuilder.create(Command.LOCK_FILE.value()).setParam(relativePath));
	}

	/**
	 * Get current working directory
	 * 
	 * @return
	 */
	public ReturnInfo getCurrentPath() {
		return writeDataIfConnect(JSonBuilder.create(Command.PWD.value()));
	}

	/**
	 * Format Micro SD card
	 * 
	 * @return
	 */
	public ReturnInfo formatSD() {
		return writeDataIfConnect(JSonBuilder.create(Command.FORMAT.value()));
	}

	/**
	 * Tell camera to use its microphone
	 * 
	 * @return
	 */
	public ReturnInfo switchMicrophone() {
		return writeDataIfConnect(JSonBuilder.create(Command.USE_MICROPHONE.value()));
	}

	public boolean isMicrophoneEnabled() throws OperationFailException {
		// Reads the state from a full GET_ALL_CURRENT_SETTINGS reply rather than a single
		// GET_SETTING request; true only when the microphone entry equals on ignoring case.
		ReturnInfo info = getAllSettings();
		if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(info.toString());
		}
		return info.getKeyValues().get("microphone").equalsIgnoreCase("on");
	}

	/**
	 * Enable the microphone of the camera or not
	 * 
	 * @param enable
	 * @return
	 */
	public ReturnInfo enableMicrophone(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("microphone")
				.setParam(enable ? "on" : "off"));
	}

	public boolean isDewarpOn() throws OperationFailException {
		// Same approach as isMicrophoneEnabled, using the dewarp entry of the all-settings reply.
		ReturnInfo info = getAllSettings();
		if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(info.toString());
		}
		return info.getKeyValues().get("dewarp").equalsIgnoreCase("on");
	}

	/**
	 * Enable the dewarp of the camera or not
	 * 
	 * @param enable
	 * @return
	 */
	public ReturnInfo enableDewarp(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("dewarp")
				.setParam(enable ? "on" : "off"));
	}

	/**
	 * Scan the access points
	 * 
	 * @return
	 */
	public ReturnInfo scanAP() {
		return writeDataIfConnect(JSonBuilder.create(Command.SCAN_AP.value()));
	}

	/**
	 * The three values are joined with single spaces into one parameter, so a, b and c become "a b
	 * c". The method returns nothing, and the reply is discarded.
	 */
	public void connectAP(String ssid, String encryption, String password) {
		StringBuilder sb = new StringBuilder();
		sb.append(ssid);
		sb.append(" ");
		sb.append(encryption);
		sb.append(" ");
		sb.append(password);

		writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("wifi cmd")
				.setParam(sb.toString()));
	}

	/**
	 * Turn off device power
	 * 
	 * @return
	 */
	public ReturnInfo powerOff() {
		return writeDataIfConnect(JSonBuilder.create(Command.POWER_OFF.value()));
	}

	/**
	 * Enable or disable auto recording
	 * 
	 * @param enable
	 * @return
	 */
	public ReturnInfo enableAutoRecord(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("auto record")
				.setParam(enable ? "on" : "off"));
	}

	public boolean isAutoRecordEnabled() throws OperationFailException {
		boolean ret = false;
		ReturnInfo returnInfo = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value())
				.setType("auto record"));
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException("OperationFailException: " + returnInfo.toString());
		}
		// True only when the first parameter equals on ignoring case; unlike isMicrophoneEnabled,
		// this reads a single GET_SETTING reply rather than all settings.
		return !(returnInfo.getParameters().get(0).compareToIgnoreCase("on") != 0);
	}

	/**
	 * Enable or disable vibration detection
	 * 
	 * @param enable
	 * @return
	 */
	public ReturnInfo enableVibrationDetection(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("vibration detect")
				.setParam(enable ? "on" : "off"));
	}

	public ReturnInfo enableStabilization(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("stabilization")
				.setParam(enable ? "on" : "off"));
	}

	/**
	 * UTC time in milliseconds
	 * 
	 * @param utcTime
	 * @return
	 */
	public ReturnInfo setDateTime(long utcTime) {
		// SimpleDateFormat.format takes the long as epoch milliseconds and renders it in the
		// device's default time zone, as slash-separated fields from year down to seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("date time overlay").setParam(sdf.format(utcTime)));
	}

    /**
     * UTC time in milliseconds
     *
     * @param utcTime
     * @return
     */
    public ReturnInfo setCameraClock( long utcTime )
    {
        // Same conversion as setDateTime, but with a dash-separated date and a colon-separated
        // time, sent under camera_clock instead of date time overlay.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ) ;
        return writeDataIfConnect( JSonBuilder.create( Command.SET_SETTING.value() )
                .setType( "camera_clock" ).setParam( sdf.format( utcTime ) ) ) ;
    }

	public ReturnInfo enableDateTimeStamp(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("date time stamp overlay")
				.setParam(enable ? "on" : "off"));
	}

	public ReturnInfo getCameraVersion() {
		return writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value())
				.setType("camera_version"));
	}

	/**
	 * Set the system mode of the camera
	 * @param systemMode
	 * @return
	 */
	public ReturnInfo setSystemMode(SystemMode systemMode) {
		String param = null;
		if (systemMode == SystemMode.CAR_MODE) {
			param = "CAR_MODE";
		} else if (systemMode == SystemMode.WEARABLE_MODE) {
			param = "WEARABLE_MODE";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("sys mode")
				.setParam(param));
	}

	/**
	 * Get the system mode(Car or Wearable)
	 * @return
	 * @throws OperationFailException
	 */
	public SystemMode getSystemMode() throws OperationFailException {
		ReturnInfo info = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value()).setType(
				"sys mode"));
		if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(info.toString());
		}
		// Defaults to WEARABLE_MODE, so a reply matching neither name reads as wearable.
		SystemMode sysMode = DeviceCommand.SystemMode.WEARABLE_MODE;
		if (info.getParameters().get(0).equalsIgnoreCase("CAR_MODE")) {
			sysMode = DeviceCommand.SystemMode.CAR_MODE;
		} else if (info.getParameters().get(0).equalsIgnoreCase("WEARABLE_MODE")) {
			sysMode = DeviceCommand.SystemMode.WEARABLE_MODE;
		}
		return sysMode;
	}

	/**
	 * Set the image rotation mode of the camera
	 * @param imageRotate
	 * @return
	 */
	public ReturnInfo setImageRotate(DeviceCommand.ImageRotate imageRotate) {
		String param = null;
		if (imageRotate == DeviceCommand.ImageRotate.AUTO_DETECT) {
			param = "AUTO_DETECT";
		} else if (imageRotate == DeviceCommand.ImageRotate.NORMAL) {
			param = "NORMAL";
		} else if (imageRotate == DeviceCommand.ImageRotate.REVERSE) {
			param = "REVERSE";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("image rotate")
				.setParam(param));
	}

	/**
	 * Get the image rotation mode of the camera
	 * @return
	 * @throws OperationFailException
	 */
	public DeviceCommand.ImageRotate getImageRotate() throws OperationFailException {
		ReturnInfo info = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value()).setType(
				"image rotate"));
		if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(info.toString());
		}
		// Defaults to AUTO_DETECT, so an unrecognised reply reads as auto-detect.
		DeviceCommand.ImageRotate imageRotate = DeviceCommand.ImageRotate.AUTO_DETECT;
		if (info.getParameters().get(0).equalsIgnoreCase("AUTO_DETECT")) {
			imageRotate = DeviceCommand.ImageRotate.AUTO_DETECT;
		} else if (info.getParameters().get(0).equalsIgnoreCase("NORMAL")) {
			imageRotate = DeviceCommand.ImageRotate.NORMAL;
		} else if (info.getParameters().get(0).equalsIgnoreCase("REVERSE")) {
			imageRotate = DeviceCommand.ImageRotate.REVERSE;
		}
		return imageRotate;
	}

	/**
	 * Set language for the camera
	 * @param language
	 * @return
	 */
	public ReturnInfo setLanguage(DeviceCommand.Language language) {
		String param = null;
		if (language == DeviceCommand.Language.ENG) {
			param = "ENG";
		} else if (language == DeviceCommand.Language.CHT) {
			param = "CHT";
		} else if (language == DeviceCommand.Language.CHS) {
			param = "CHS";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("language")
				.setParam(param));
	}

	/**
	 * Gets the parameter of the language that the camera uses
	 * @return
	 * @throws OperationFailException
	 */
	public DeviceCommand.Language getLanguage() throws OperationFailException {
		ReturnInfo info = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value()).setType(
				"language"));
		if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(info.toString());
		}
		// Defaults to ENG, so an unrecognised reply reads as English.
		DeviceCommand.Language language = DeviceCommand.Language.ENG;
		if (info.getParameters().get(0).equalsIgnoreCase("ENG")) {
			language = DeviceCommand.Language.ENG;
		} else if (info.getParameters().get(0).equalsIgnoreCase("CHT")) {
			language = DeviceCommand.Language.CHT;
		} else if (info.getParameters().get(0).equalsIgnoreCase("CHS")) {
			language = DeviceCommand.Language.CHS;
		}
		return language;
	}

	/**
	 * Enable the loop recording function and set the time interval
	 * @param loopRecordTime
	 * @return
	 */
	public ReturnInfo setLoopRecordTime(DeviceCommand.LoopRecordTime loopRecordTime) {
		String param = null;
		if (loopRecordTime == DeviceCommand.LoopRecordTime.LOOP_REC_1_MIN) {
			param = "LOOP_REC_1_MIN";
		} else if (loopRecordTime == DeviceCommand.LoopRecordTime.LOOP_REC_3_MIN) {
			param = "LOOP_REC_3_MIN";
		} else if (loopRecordTime == DeviceCommand.LoopRecordTime.LOOP_REC_5_MIN) {
			param = "LOOP_REC_5_MIN";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("loop record")
				.setParam(param));
	}

	/**
	 * Get the parameter of loop recording time interval
	 * @return
	 * @throws OperationFailException
	 */
	public DeviceCommand.LoopRecordTime getLoopRecordTime() throws OperationFailException {
		ReturnInfo info = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value()).setType(
				"loop record"));
		if (info.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(info.toString());
		}
		// Unlike the other enum getters, this one starts from null, so an unrecognised reply
		// returns null rather than a default constant.
		DeviceCommand.LoopRecordTime loopRecordTime = null;
		if (info.getParameters().get(0).equalsIgnoreCase("LOOP_REC_1_MIN")) {
			loopRecordTime = DeviceCommand.LoopRecordTime.LOOP_REC_1_MIN;
		} else if (info.getParameters().get(0).equalsIgnoreCase("LOOP_REC_3_MIN")) {
			loopRecordTime = DeviceCommand.LoopRecordTime.LOOP_REC_3_MIN;
		} else if (info.getParameters().get(0).equalsIgnoreCase("LOOP_REC_5_MIN")) {
			loopRecordTime = DeviceCommand.LoopRecordTime.LOOP_REC_5_MIN;
		}
		return loopRecordTime;
	}

	/**
	 * Check if micro SD card of the camera is full
	 * @return
	 * @throws OperationFailException
	 */
	public boolean isCardFull() throws OperationFailException {
		ReturnInfo returnInfo = getAllSettings();
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(returnInfo.toString());
		}
		// True only when the card full entry of the all-settings reply equals on ignoring case.
		return returnInfo.getKeyValues().get("card full").equalsIgnoreCase("on");
	}

	/**
	 * Gets the count of time lapse photos of the camera
	 * @return
	 * @throws OperationFailException
	 */
	public int getTimeLapseCount() throws OperationFailException {
		ReturnInfo returnInfo = getAllSettings();
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(returnInfo.toString());
		}
		// Integer.parseInt throws NumberFormatException when the entry is not a plain integer;
		// that exception is not wrapped in OperationFailException.
		return Integer.parseInt(returnInfo.getKeyValues().get("time lapse cnt"));
	}

	/**
	 * Gets the state of battery of camera
	 * @return
	 * @throws OperationFailException
	 */
	public String getBatteryState() throws OperationFailException {
		ReturnInfo returnInfo = getAllSettings();
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(returnInfo.toString());
		}
		// Returned as the raw string from the reply, without parsing.
		return returnInfo.getKeyValues().get("battery");
	}

	/**
	 * Set SSID and PW of the router that the camera connects to
	 * @param ssid
	 * @param password
	 * @return
	 */
	public ReturnInfo setWifiConfig(String ssid, String password) {
		// SSID and password are joined with a comma into one parameter, whereas connectAP joins
		// its values with spaces.
		StringBuilder sb = new StringBuilder();
		sb.append(ssid);
		sb.append(",");
		sb.append(password);

		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("wifi config")
				.setParam(sb.toString()));
	}

	/**
	 * Set G sensor sensitivity
	 * @param gSensorMode
	 * @return
	 */
	public ReturnInfo setGSensorMode(GSensorMode gSensorMode) {
		String param = "";
		// Switching on a null enum throws NullPointerException before any command is sent.
		switch (gSensorMode) {
			case OFF:
				param = "off";
				break;
			case HIGH:
				param = "high";
				break;
			case MEDIUM:
				param = "medium";
				break;
			case LOW:
				param = "low";
				break;
			default:
				break;
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType(
				"gs sense").setParam(param));
	}

	/**
	 * Turn on or off LDWS alerts
	 * @param enable
	 * @return
	 */
	public ReturnInfo setLDWS(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("sj ldws")
				.setParam(enable ? "on" : "off"));
	}

	/**
	 * Turn off or on FCWS alerts
	 * @param enable
	 * @return
	 */
	public ReturnInfo setFCWS(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("sj fcws")
				.setParam(enable ? "on" : "off"));
	}

	/**
	 * Set camera exposure value
	 * @param exposureValue
	 * @return
	 */
	public ReturnInfo setExposure(DeviceCommand.ExposureValue exposureValue) {
		String param = "";
		// Independent ifs, of which at most one can match; a null argument leaves param as the
		// initial empty string, and that is what gets sent.
		if (exposureValue == DeviceCommand.ExposureValue.NEGATIVE_TWO) {
			param = "-2.0ev";
		}
		if (exposureValue == DeviceCommand.ExposureValue.NEGATIVE_ONE) {
			param = "-1.0ev";
		}
		if (exposureValue == DeviceCommand.ExposureValue.ZERO) {
			param = "0.0ev";
		}
		if (exposureValue == DeviceCommand.ExposureValue.POSITIVE_ONE) {
			param = "1.0ev";
		}
		if (exposureValue == DeviceCommand.ExposureValue.POSITIVE_TWO) {
			param = "2.0ev";
		}
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("ev value")
				.setParam(param));
	}

	/**
	 * Enable or disable motion detection
	 * @param enable
	 * @return
	 */
	public ReturnInfo setMotionDetection(boolean enable) {
		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value())
				.setType("motion detection")
				.setParam(enable ? "on" : "off"));
	}

	/**
	 * The volume is rounded down to a multiple of 20; 0 turns the sound off
	 * @param val
	 * @return
	 */
	public ReturnInfo setVolume(int val) {

		String param;
		// Integer division rounds toward zero to a multiple of 20. For example, 55 becomes 40 and
		// is sent as 40%, 19 becomes 0 and is sent as off, and 100 stays 100%.
		val = (val / 20) * 20;

		if (val == 0) {
			param = "off";
		} else {
			param = String.valueOf(val) + "%";
		}

		return writeDataIfConnect(JSonBuilder.create(Command.SET_SETTING.value()).setType("volume")
				.setParam(param));
	}

    /**
     * Announces an upload on the command channel with its target path, offset, total size and MD5
     * checksum; the bytes themselves travel over the data socket through sendData.
     */
    public ReturnInfo setSendFileInfo( String md5sum, String path, int offset, int size )
    {
        return writeDataIfConnect( JSonBuilder.create( Command.PUT_FILE.value() )
                .setParam( path ).setOffset( offset ).setTotalSize( size ).setMd5sum( md5sum ) ) ;
    }

    /**
	 * Send update file.
     *
	 * @param buf The buffer containing the data to write
	 * @param offset
	 * @param size
	 * @throws IOException
	 */
	public void sendData(byte[] buf, int offset, int size) throws IOException {
		// Does nothing when no session has opened the data stream or closeSocket has cleared it; a
		// write failure propagates as IOException.
		if (dataOutputStream != null) {
			dataOutputStream.write(buf, offset, size);
		}
	}

	/**
	 * Get current recording file name
	 * @return
	 * @throws OperationFailException
	 */
	public String getCurrentRecordFilename() throws OperationFailException {
		ReturnInfo returnInfo = writeDataIfConnect(JSonBuilder.create(Command.GET_SETTING.value()).setType(
				"rec filename"));
		if (returnInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED) {
			throw new OperationFailException(returnInfo.toString());
		}
		List<String> parameters = returnInfo.getParameters();
		String filename = null;
		// Expects exactly one parameter made of two space-separated tokens and returns the second;
		// "rec clip.mp4" yields clip.mp4, while any other shape returns null.
		if (parameters.size() == 1) {
			String[] strArray = parameters.get(0).split(" ");
			if (strArray.length == 2) {
				filename = strArray[1];
			}
		}
		return filename;
	}

	/**
	 * Free session
	 */
	public void stopSession() {
		Log.d(TAG, "Stop session");
		// Sends STOP_SESSION only when connected and leaves the sockets, the handler and
		// isConnected as they are; closeSocket is what tears them down.
		writeDataIfConnect(JSonBuilder.create(Command.STOP_SESSION.value()));
	}

	/**
	 * Close all sockets and disconnect with camera
	 */
	public void closeSocket() {
		Log.d(TAG, "Close socket");
		try {
			// Cleared before anything is closed, so later commands through writeDataIfConnect are
			// refused even if one of the closes below throws.
			isConnected = false;
			if (dataOutputStream != null) {
				// Each resource is nulled after closing, so a repeated closeSocket skips it. An
				// exception at any step is logged by the catch below, and the remaining steps are
				// skipped.
				dataOutputStream.close();
				dataOutputStream = null;
			}
			if (dataOutputSocket != null) {
				dataOutputSocket.close();
				dataOutputSocket = null;
			}
			if (commandOutputStream != null) {
				commandOutputStream.close();
				commandOutputStream = null;
			}
			if (commandSocket != null) {
				commandSocket.close();
				commandSocket = null;
			}
			if (deviceResponseHandler != null) {
				deviceResponseHandler.close();
				// join waits for the handler thread to end after it has been closed, before the
				// reference is dropped.
				deviceResponseHandler.join();
				deviceResponseHandler = null;
			}
		} catch (Exception exception) {
			Log.e(TAG, "Error: ", exception);
		}
	}

	/**
	 * Gate for every public command: with no session, it returns NOT_CONNECTED_REMOTE with the
	 * request's message id and touches no socket.
	 */
	private ReturnInfo writeDataIfConnect(JSonBuilder builder) {
		if (isConnected) {
			return writeDataImpl(builder);
		} else {
			return new ReturnInfo(builder.getMessageId(), ReturnCode.NOT_CONNECTED_REMOTE);
		}
	}
	
	private ReturnInfo writeDataImpl(JSonBuilder builder) {
		// The shared static token is stamped before build, so the serialized JSON carries the
		// current session token.
		builder.setToken(token);
		String command = builder.build();

		int msgId = builder.getMessageId();
		if (msgId == Command.QUERY_SESSION_HOLDER.value()) {
			builder.setRval(0);
		}

		// Each reply is awaited for up to 20 seconds (1000 ms times 20) before getResponse throws
		// TimeoutException.
		long timeoutMilliseconds = 1000 * 20;

		// Stays NO_RESPONSE_DATA when no reply is awaited, as for the session holder query, or
		// when the wait is interrupted.
		ReturnInfo response = new ReturnInfo(msgId, ReturnCode.NO_RESPONSE_DATA);
		try {
			// getBytes encodes with the platform default charset.
			commandOutputStream.write(command.getBytes());
			// The session holder query is not answered by the device
			if (msgId != Command.QUERY_SESSION_HOLDER.value()) {
				response = deviceResponseHandler.getResponse(msgId, timeoutMilliseconds);
			}

		} catch (IOException ioException) {
			ioException.printStackTrace();
			// I/O failures and timeouts both notify the listener and come back as SOCKET_ERROR;
			// isConnected is not cleared here.
			onDeviceNotify.onConnectionError(ioException);
			response = new ReturnInfo(msgId, ReturnCode.SOCKET_ERROR);
		} catch (TimeoutException e) {
			e.printStackTrace();
			onDeviceNotify.onConnectionError(e);
			response = new ReturnInfo(msgId, ReturnCode.SOCKET_ERROR);
		} catch (InterruptedException interruptedException) {
			// An interrupted wait returns NO_RESPONSE_DATA without notifying the listener or
			// running the token and busy checks below.
			return response;
		}
		try {
			// An INVALID_TOKEN reply is reported to the listener as an IOException with the
			// message Invalid token, and a SYSTEM_BUSY reply triggers onSystemBusy; in both cases
			// the reply itself is still returned to the caller.
			if (response.getReturnCode() == ReturnCode.INVALID_TOKEN) {
				throw new IOException("Invalid token");
			} else if (response.getReturnCode() == ReturnCode.SYSTEM_BUSY) {
				onDeviceNotify.onSystemBusy();
			}
		} catch (IOException e) {
			onDeviceNotify.onConnectionError(e);
		}
		return response;
	}

	/**
	 * Acknowledge that a new session will be created while an existing session exists
     *
	 * @return
	 */
	public ReturnInfo ackQuerySessionHolder() {
		// writeDataImpl does not wait for a reply to this message, so the result is
		// NO_RESPONSE_DATA when connected and NOT_CONNECTED_REMOTE otherwise.
		return writeDataIfConnect(JSonBuilder.create(Command.QUERY_SESSION_HOLDER.value()).setRval(0));
	}

	public static enum RecordModeSetting {
		RECORD_CONTINUOUS,
		RECORD_5_MINUTES,
		RECORD_3_MINUTES,
	}

	public static enum PhotoBurstSetting {
		BURST_5_PICTURES,
		BURST_10_PICTURES,
		BURST_30_PICTURES,
	}

	public static enum TimeLapseSetting {
		EVERY_1_SECOND,
		EVERY_5_SECONDS,
		EVERY_30_SECONDS,
		EVERY_1_MINUTE,
	}

	public static enum StreamingType {
		TYPE_NONE,
		TYPE_RTSP,
		TYPE_MJPEG,
		TYPE_HLS,
	}

	/**
	 * RESOLUTION_UNKNOWN has no label in setVideoResolution, so passing it sends a null parameter.
	 */
	public static enum VideoResolution {
		RESOLUTION_UNKNOWN,
		RESOLUTION_1920_1080_30P,
		RESOLUTION_1280_720_60P,
		RESOLUTION_432_240_120P,
		RESOLUTION_2560_1080_30P,
		RESOLUTION_2304_1296_30P,
		RESOLUTION_HDR_1920_1080_30P,
		RESOLUTION_1280_720_30P;
	}

	/**
	 * RESOLUTION_UNKNOWN is what getPhotoResolution returns when no size prefix matches.
	 */
	public static enum PhotoResolution {
		RESOLUTION_UNKNOWN,
		RESOLUTION_0POINT3M,
		RESOLUTION_3M,
		RESOLUTION_3POINT8M,
		RESOLUTION_2POINT8M,
		RESOLUTION_16M,
		RESOLUTION_8M,
	}

	/**
	 * Returned by getCameraStatus through DeviceSettingHelper.parseDeviceStatus.
	 */
	public static enum DeviceStatus {
		IDLE,
		VF,
		RECORD,
		CAPTURE,
		UVC;
	}

	public static enum GSensorMode {
		OFF,
		HIGH,
		MEDIUM,
		LOW;
	}

	public static enum ExposureValue {
		NEGATIVE_TWO,
		NEGATIVE_ONE,
		ZERO,
		POSITIVE_ONE,
		POSITIVE_TWO;
	}

	public static enum ImageRotate {
		AUTO_DETECT,
		NORMAL,
		REVERSE;
	}

	public static enum SystemMode {
		CAR_MODE,
		WEARABLE_MODE;
	}

	public static enum Language {
		ENG,
		CHT,
		CHS;
	}

	/**
	 * getLoopRecordTime returns null rather than any of these constants when the reply matches
	 * none of their names.
	 */
	public static enum LoopRecordTime {
		LOOP_REC_1_MIN,
		LOOP_REC_3_MIN,
		LOOP_REC_5_MIN;
	}
}
