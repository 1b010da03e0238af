package com.teltario.icam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;

import com.sun.net.httpserver.HttpServer;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.services.DownloadService;
import com.teltario.icam.aws.ASUSWebstorage;
import com.teltario.icam.aws.AWSService;
import com.teltario.icam.settings.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * NetworkChangeReceiver, declared in the manifest for connectivity changes, in each of its
 * branches; each acts 5 s after the broadcast (its own timer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServiceIntents.class})
public class NetworkChangeReceiverTest {
	private PhoneHost host;
	private HttpServer slow;
	private final CountDownLatch rest = new CountDownLatch(1);

	@After
	public void tearDown() {
		rest.countDown();
		if (slow != null)
			slow.stop(0);
		host.stop();
		// The process ends with the test: its link to this AWSService goes with it.
		ASUSWebstorage.awsInterface = null;
	}

	/** Sets the phone's networks as the system would report them, and tells the app. */
	private void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, wifi, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo m = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, mobile, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
		shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.idle();
	}

	/** Serves a clip's first half at once and the rest only when the latch opens. */
	private URL slowClip(int size) throws Exception {
		slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", ex -> {
			ex.sendResponseHeaders(200, size);
			OutputStream out = ex.getResponseBody();
			out.write(new byte[size / 2]);
			out.flush();
			try {
				rest.await();
				out.write(new byte[size - size / 2]);
			} catch (Exception e) {
			}
			out.close();
		});
		slow.start();
		return new URL("http://127.0.0.1:" + slow.getAddress().getPort() + "/EMRG0100.mp4");
	}

	@Test
	public void cameraWifiConnectsAndFetchesThenLossReleasesAndCancelsDownloads() throws Exception {
		host = new PhoneHost(true);
		host.storeAccount();
		String clip = host.camera.addEmergencyClip();
		File folder = new File(host.app.getFilesDir(), "iCam");
		File cache = new File(host.app.getCacheDir(), "iCam");

		// The camera's Wi-Fi: the receiver connects on its own and fetches the emergency clips.
		assertTrue(host.runUntil(() -> new File(folder, clip).exists(), 20000));
		assertTrue(DVRDevice.isConnected());

		// A download under way when the network goes: the camera is released and the download
		// cancelled, leaving neither the clip nor its .tmp.
		host.launch();
		assertTrue(DVRDevice.isConnected());
		Intent download = new Intent(host.app, DownloadService.class);
		download.putExtra(DownloadService.DOWNLOAD_EMERGENCY, new Parcelable[] {
				new ObjectItem(slowClip(64 * 1024), "EMRG0100.mp4", System.currentTimeMillis()) });
		host.app.startService(download);
		assertTrue(host.runUntil(() -> new File(cache, "EMRG0100.mp4.tmp").exists(), 5000));
		network(false, false);
		assertFalse(DVRDevice.isConnected());
		assertNull(DVRDevice.getDeviceInterface());
		rest.countDown();
		assertTrue(host.runUntil(() -> cache.list().length == 0, 5000));
		assertFalse(new File(folder, "EMRG0100.mp4").exists());
	}

	@Test
	public void internetUploadsOnWifiOnlyThenOnMobileDataIn3GAndWifiMode() throws Exception {
		host = new PhoneHost(false);
		long cloud = host.storeAccount();
		File folder = new File(host.app.getFilesDir(), "iCam");
		File up = host.webStorage.folderDir(cloud);

		// Wi-Fi without the camera, Wi-Fi only (the default mode): the receiver uploads.
		CloudUploadTest.downloaded(host, "EMRG0001.mp4");
		assertTrue(host.runUntil(() -> new File(up, "EMRG0001.mp4").exists() && folder.list().length == 0, 20000));

		// Mobile data in 3G-and-Wi-Fi mode: it uploads too.
		PreferenceUtils.setTransferNetworkMode(host.app.getSharedPreferences("id_upload_option", Context.MODE_PRIVATE), 2);
		CloudUploadTest.downloaded(host, "EMRG0002.mp4");
		network(false, true);
		assertTrue(host.runUntil(() -> new File(up, "EMRG0002.mp4").exists() && folder.list().length == 0, 20000));
		// and the upload task ends (its flag is static, so a task left running would stop the next)
		assertTrue(host.runUntil(() -> !AWSService.isUploading, 5000));
	}
}
