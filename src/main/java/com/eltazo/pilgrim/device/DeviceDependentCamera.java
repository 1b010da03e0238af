/*
 * Looks up per-device camera preferences in a static, read-only table keyed by the device name
 * that DeviceInfo reports. Each getter repeats the same lookup and returns -1 when the device has
 * no entry or its entry lacks that setting. Entries are Config objects built by chained setters,
 * where a null size or a -1 fps marks a value as unset.
 */
package com.eltazo.pilgrim.device;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceDependentCamera {
	private final String TAG = "VEDR.DeviceDependentCamera";
	/**
	 * Captured once at construction, but the table is searched again with its device name on every
	 * getter call.
	 */
	private DeviceInfo mDeviceInfo;

	public DeviceDependentCamera() {
		mDeviceInfo = DeviceInfo.getDeviceInfo();
	}

	@Deprecated
	public int getPreferredCameraWidth() {
		// A device missing from the map yields null, so an unknown device and a device without a
		// size both fall through to -1.
		Config config = mDeviceConfig.get(mDeviceInfo.getDeviceName());
		return config != null && config.hasPreferredSize() ? config.getPreferredSize().width : -1;
	}

	@Deprecated
	public int getPreferredCameraHeight() {
		Config config = mDeviceConfig.get(mDeviceInfo.getDeviceName());
		return config != null && config.hasPreferredSize() ? config.getPreferredSize().height : -1;
	}

	/*
	 * Return -1 if device has no such setting, otherwise it returns the camera preview fps value
	 * scaled by 1000 (1000*fps).
	 */
	public int getPreferredCameraPreviewMinFps() {
		// An entry that sets only a size keeps the default -1 here, so hasCameraMinFps is false
		// and the result is -1 either way.
		Config config = mDeviceConfig.get(mDeviceInfo.getDeviceName());
		return config != null && config.hasCameraMinFps() ? config.getCameraMinFps() : -1;
	}

	/*
	 * Return -1 if device has no such setting, otherwise it returns the camera preview fps value
	 * scaled by 1000 (1000*fps).
	 */
	public int getPreferredCameraPreviewMaxFps() {
		Config config = mDeviceConfig.get(mDeviceInfo.getDeviceName());
		return config != null && config.hasCameraMaxFps() ? config.getCameraMaxFps() : -1;
	}

	/**
	 * Width and height are kept together so both size getters read from one entry.
	 */
	private static class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private static class Config {
		private Size mPreferredSize = null;
		/**
		 * -1 is the unset marker that the has checks test, so a configured value of -1 would read
		 * as absent.
		 */
		private int mCameraPreviewMinFps = -1;
		private int mCameraPreviewMaxFps = -1;

		public static Config newInstance() {
			return new Config();
		}

		public Config setCameraSize(int width, int height) {
			mPreferredSize = new Size(width, height);
			return this;
		}

		/**
		 * Both bounds are set together and stored as given, with no check that min is at most max.
		 */
		public Config setCameraPreviewFps(int minFps, int maxFps) {
			mCameraPreviewMinFps = minFps;
			mCameraPreviewMaxFps = maxFps;
			return this;
		}

		public boolean hasPreferredSize() {
			return mPreferredSize != null;
		}

		public Size getPreferredSize() {
			return mPreferredSize;
		}

		public boolean hasCameraMinFps() {
			return mCameraPreviewMinFps != -1;
		}

		public int getCameraMinFps() {
			return mCameraPreviewMinFps;
		}

		public boolean hasCameraMaxFps() {
			return mCameraPreviewMaxFps != -1;
		}

		public int getCameraMaxFps() {
			return mCameraPreviewMaxFps;
		}
	}

	/**
	 * Built once at class load; keys must equal the device name string exactly, because HashMap
	 * lookup is case-sensitive.
	 */
	static private final Map<String, Config> mDeviceConfig;
	static {
		Map<String, Config> device_config = new HashMap<String, Config>();
		
		// The only entry with fps: 25000 to 30000, which is 25 to 30 fps at the 1000 scale, while
		// the other entries return -1 from both fps getters.
		device_config.put("Samsung GT-I9300", Config.newInstance().setCameraSize(1280, 720).setCameraPreviewFps(25000, 30000));
		device_config.put("HTC One S", Config.newInstance().setCameraSize(960, 720));
		device_config.put("LGE Nexus 4", Config.newInstance().setCameraSize(1280, 720));
		device_config.put("HTC Butterfly", Config.newInstance().setCameraSize(1280, 720));
		device_config.put("INHON PAPILIO G1", Config.newInstance().setCameraSize(1280, 720));
		
		// The wrapper makes the shared table read-only after initialization; a put on it throws
		// UnsupportedOperationException.
		mDeviceConfig = Collections.unmodifiableMap(device_config);
	}
}
