package com.teltario.icam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.teltario.icam.DVRDevice.ActionStatus;
import com.teltario.icam.playback.PlaybackFragment;
import com.teltario.icam.preview.PreviewFragment;
import com.teltario.icam.settings.PreferenceUtils;
import com.teltario.icam.settings.SettingsFragment;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.setting.LanguageSetting;
import com.lantanex.device.setting.SystemModeSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** The main screen's tabs, its landscape and locale handling, and what the connect task sets up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
	/**
	 * Set by each test before anything else; tearDown dereferences it unconditionally.
	 */
	private PhoneHost host;
	/**
	 * Only the locale test sets this, to the activity started from the restart intent; tearDown
	 * ends it before stopping the host.
	 */
	private ActivityController<MainActivity> restarted;

	@After
	public void tearDown() throws InterruptedException {
		// Waits until 6 s past the Wi-Fi join, so the receiver's pending timer fires during this
		// test and not in the next one.
		host.afterNetworkReceiver();
		if (restarted != null)
			restarted.pause().stop().destroy();
		host.stop();
	}

	@Test
	public void tabsOpenTheirScreensAndWarnWhileRecording() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(R.id.tabhost);
		// Tab order as asserted here: 0 is preview, 1 playback, 2 settings.
		tap(tabs, 1);
		assertTrue(current(activity, tabs) instanceof PlaybackFragment);
		tap(tabs, 2);
		assertTrue(current(activity, tabs) instanceof SettingsFragment);
		tap(tabs, 0);
		assertTrue(current(activity, tabs) instanceof PreviewFragment);

		// Recording is started on the device layer directly rather than through a tab, so the
		// following tap meets the recording state.
		DVRDevice.getDeviceInterface().asyncStartRecord(null);
		assertTrue(host.runUntil(() -> DVRDevice.DEVICE_Action == ActionStatus.START_RECORD, 10000));
		// the preview moves to its record tab and restarts the live view, which locks the tabs again
		host.runUntil(() -> false, 2000);
		// While recording, tapping settings keeps tab 0 selected and shows a warning instead of
		// switching.
		tap(tabs, 2);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(warning.isShowing());
		// Confirming the warning stops the recording.
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted before polling.
		host.idle();
		// the action is NONE before the camera answers the stop; the clip is written after it
		assertTrue(host.runUntil(() -> DVRDevice.DEVICE_Action == ActionStatus.NONE
				&& host.card.toPath().resolve("DCIM/100MEDIA").toFile().list((d, n) -> n.matches("FILE\\d+\\.mp4")).length == 1, 10000));
		// the record screen restarts the live view 1 s later
		host.runUntil(() -> false, 1500);
	}

	@Test
	public void landscapeHidesTheBars() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		// Adds the land qualifier, then delivers the change through the controller.
		RuntimeEnvironment.setQualifiers("+land");
		host.controller().configurationChange();
		host.idle();
		assertEquals(View.GONE, activity.findViewById(R.id.action_bar).getVisibility());
		assertEquals(View.GONE, ((FragmentTabHost) activity.findViewById(R.id.tabhost)).getTabWidget().getVisibility());
		// The same instance must still be current, so the activity handles the rotation itself
		// instead of being recreated.
		assertSame(activity, host.controller().get());
	}

	@Test
	public void localeChangeRestartsTheActivityAndKeepsTheCamera() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		DeviceInterface device = DVRDevice.getDeviceInterface();
		// Stopping before the locale switch and then restarting mimics returning to the app after
		// the system language changed.
		host.controller().pause().stop();
		RuntimeEnvironment.setQualifiers("fr-rFR");
		host.controller().restart().resume();
		// On resume in the new locale the activity finishes itself and starts a fresh
		// MainActivity.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		host.controller().pause();
		// The old controller is paused before the new activity is set up from the captured intent.
		restarted = Robolectric.buildActivity(MainActivity.class, next).setup();
		assertTrue(host.runUntil(() -> PhoneHost.connectionLight(restarted.get()) == R.drawable.car_connect, 10000));
		// The same DeviceInterface instance means the camera link survived the restart.
		assertSame(device, DVRDevice.getDeviceInterface());
	}

	/**
	 * With a zh-rTW locale, connecting is expected to set the camera's language to CHT.
	 */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void connectStoresTheResolutionSetsTheLanguageAndShowsTheMode() throws Exception {
		host = phone();
		MainActivity activity = host.launch();
		assertEquals(R.drawable.car_connect, PhoneHost.connectionLight(activity));
		// Connecting stores the camera's resolution in the activity's private preferences.
		assertEquals("1920x1080 30p", PreferenceUtils.getVideoResolution(activity.getPreferences(Context.MODE_PRIVATE)));
		assertTrue(host.runUntil(() -> DVRDevice.getDeviceInterface().getLanguage() == LanguageSetting.CHT, 5000));

		// After switching to wearable mode and reconnecting, the light shows camera_connect rather
		// than car_connect.
		DVRDevice.getDeviceInterface().asyncSetSystemMode(SystemModeSetting.WEARABLE_MODE, null);
		assertTrue(host.runUntil(() -> DVRDevice.getDeviceInterface().getSystemMode() == SystemModeSetting.WEARABLE_MODE, 5000));
		// Lets the receiver's timer fire first, so it does not set the camera up beside the
		// reconnect.
		host.afterNetworkReceiver();
		host.camera.dropConnection();
		// Null when no dialog is showing, in which case the next line fails with a
		// NullPointerException.
		DialogFragment dialog = host.deviceNotFoundDialog(activity);
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> PhoneHost.connectionLight(activity) == R.drawable.camera_connect, 20000));
	}

	/**
	 * Robolectric leaves tab indicators on the TabHost, so they are moved before the click and
	 * again after, since switching can rebuild the screen.
	 */
	private void tap(FragmentTabHost tabs, int index) {
		PhoneHost.layOutTabs(tabs);
		tabs.getTabWidget().getChildTabViewAt(index).performClick();
		host.idle();
		PhoneHost.layOutTabs(tabs);
	}

	/**
	 * Pending transactions are flushed so the fragment the tab switch committed is attached before
	 * it is looked up by the current tab's tag.
	 */
	private static Fragment current(MainActivity activity, FragmentTabHost tabs) {
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
	}

	/**
	 * A phone that has been on the camera's Wi-Fi before: the BSSID it stored matches, so the
	 * manifest's network receiver (5 s after the Wi-Fi broadcast) leaves the app's camera link up.
	 */
	private PhoneHost phone() throws IOException {
		PhoneHost phone = new PhoneHost(true);
		// The stored MAC equals the BSSID that PhoneHost gives the joined Wi-Fi.
		PreferenceUtils.setConnectedMacAddress(phone.app.getSharedPreferences("id_upload_option", Context.MODE_PRIVATE), "02:00:00:00:00:01");
		return phone;
	}
}
