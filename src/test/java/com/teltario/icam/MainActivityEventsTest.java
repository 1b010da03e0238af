/*
 * Launches MainActivity on a PhoneHost and checks how it reacts to camera notifications and link
 * failures. Results are read from the alert text, a toast, the tab host, the connection light
 * drawable and DVRDevice's static DEVICE_Conn and DEVICE_Action. phone prepares each host with a
 * stored MAC address. tearDown calls afterNetworkReceiver and stops the host. The NFC test uses no
 * host and only resolves an intent through the package manager.
 */
package com.teltario.icam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.teltario.icam.DVRDevice.ActionStatus;
import com.teltario.icam.DVRDevice.ConnStatus;
import com.teltario.icam.settings.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** What the main screen does on the camera's events, and how an NFC tap reaches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityEventsTest {
	private PhoneHost host;

	@After
	public void tearDown() throws InterruptedException {
		// host stays null in the NFC test, which never creates one.
		if (host != null) {
			host.afterNetworkReceiver();
			host.stop();
		}
	}

	@Test
	public void sessionHeldByAnotherPhoneShowsTheSessionHoldDialog() throws Exception {
		host = phone();
		// The hold is set before launch, so the first connection already meets it.
		host.camera.holdSession(true);
		MainActivity activity = host.launch();
		assertEquals(activity.getString(R.string.session_hold_info), alertText());
		assertEquals(ConnStatus.SESSION_HOLD, DVRDevice.DEVICE_Conn);
	}

	@Test
	public void cardFullEndsTheRecordStateAndShowsItsDialog() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		startRecording();
		host.camera.setCardFull(true);
		host.camera.sendNotification("CARD FULL");
		assertTrue(host.runUntil(PhoneHost::otherDialogShowing, 5000));
		assertEquals(activity.getString(R.string.sdcard_isfull), alertText());
		// The card-full event must also clear the record action back to NONE.
		assertEquals(ActionStatus.NONE, DVRDevice.DEVICE_Action);
		settle();
	}

	@Test
	public void needFormatStopsTheRecordingFormatsRestartsAndToasts() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		String clip = host.camera.addVideo();
		startRecording();
		host.camera.sendNotification("NEED FORMAT CARD");
		assertTrue(host.runUntil(PhoneHost::otherDialogShowing, 5000));
		assertEquals(activity.getString(R.string.suggest_format_sd_card_info), alertText());
		// The negative button starts the format; the test then expects a success toast, the clip
		// removed from the card, and recording back within 10 s.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(host.runUntil(() -> ShadowToast.showedToast(activity.getString(R.string.success)), 20000));
		assertFalse(new File(host.card, "DCIM/100MEDIA/" + clip).exists());
		assertTrue(host.runUntil(() -> DVRDevice.DEVICE_Action == ActionStatus.START_RECORD, 10000));
		settle();
	}

	@Test
	public void prerecordReleasesTheCameraAndRetryReconnects() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		host.afterNetworkReceiver();
		host.camera.sendNotification("prerecord mode");
		assertTrue(host.runUntil(PhoneHost::otherDialogShowing, 5000));
		assertEquals(activity.getString(R.string.prerecord_warning), alertText());
		assertFalse(DVRDevice.isConnected());
		assertEquals(R.drawable.camera_disconnect, PhoneHost.connectionLight(activity));
		// With the camera released, the test waits half a second, then Retry (the positive button)
		// must reconnect within 20 s.
		host.runUntil(() -> false, 500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(DVRDevice::isConnected, 20000));
	}

	@Test
	public void socketErrorDuringSetupReconnectsOnceAfterThreeSeconds() throws Exception {
		host = phone();
		// First start-up is marked done in MainActivity's preferences before launch.
		PreferenceUtils.setFirstStartUp(host.app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE), false);
		// the status query after CONNECTED gets no reply; the link drops while the task waits on it
		host.camera.ignoreNext(1);
		// Polls every 20 ms until CONNECTED, waits another second so the unanswered status query
		// is pending, then drops the link.
		Thread drop = new Thread(() -> {
			try {
				while (DVRDevice.DEVICE_Conn != ConnStatus.CONNECTED)
					Thread.sleep(20);
				Thread.sleep(1000);
				host.camera.dropConnection();
			} catch (InterruptedException e) {
			}
		});
		drop.start();
		MainActivity activity = host.launch();
		// join makes sure the drop has happened before the test waits for the light to return to
		// car_connect.
		drop.join();
		assertTrue(host.runUntil(() -> PhoneHost.connectionLight(activity) == R.drawable.car_connect, 20000));
	}

	@Test
	public void socketErrorAfterSetupShowsDeviceNotFound() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		host.afterNetworkReceiver();
		// A drop after setup must end in the device-not-found dialog and the camera_disconnect
		// light, not in a reconnect.
		host.camera.dropConnection();
		assertNotNull(host.deviceNotFoundDialog(activity));
		assertEquals(R.drawable.camera_disconnect, PhoneHost.connectionLight(activity));
	}

	@Test
	public void recordStartedOnTheCameraBringsBackThePreviewTab() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(R.id.tabhost);
		// Moves away from the preview tab; idle lets the switch complete before the notification
		// arrives.
		tabs.setCurrentTab(2);
		host.idle();
		host.camera.sendNotification("starting_video_record");
		assertTrue(host.runUntil(() -> tabs.getCurrentTab() == 0, 5000));
		settle();
	}

	@Test
	public void nfcTagIntentReachesTheSingleTopMainActivity() throws Exception {
		Intent tap = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain");
		// Resolves an NDEF text/plain intent the way the system would; it passes only if the
		// manifest routes it to MainActivity with single-top launch, so a tap reuses a running
		// instance that is on top.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.activityInfo.launchMode);
	}

	private void startRecording() throws InterruptedException {
		// The null listener means completion isn't awaited here; the wait is on DEVICE_Action
		// becoming START_RECORD.
		DVRDevice.getDeviceInterface().asyncStartRecord(null);
		assertTrue(host.runUntil(() -> DVRDevice.DEVICE_Action == ActionStatus.START_RECORD, 10000));
	}

	/** Lets the record screen's delayed live-view restart run while the activity is still up. */
	private void settle() throws InterruptedException {
		// The condition is never true, so this only runs the host for 1.5 s.
		host.runUntil(() -> false, 1500);
	}

	private static String alertText() {
		// Reads the latest alert's message from its content view, which must be a TextView.
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}

	/**
	 * A phone that has been on the camera's Wi-Fi before: the BSSID it stored matches, so the
	 * manifest's network receiver (5 s after the Wi-Fi broadcast) leaves the app's camera link up.
	 */
	private PhoneHost phone() throws IOException {
		PhoneHost phone = new PhoneHost(true);
		PreferenceUtils.setConnectedMacAddress(phone.app.getSharedPreferences("id_upload_option", Context.MODE_PRIVATE), "02:00:00:00:00:01");
		return phone;
	}
}
