package com.teltario.icam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.teltario.icam.settings.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private PhoneHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void connectsAndShowsTheCameraMode() throws Exception {
		host = new PhoneHost(true);
		MainActivity activity = host.launch();
		// car_connect is the light the app shows for the camera's default mode.
		assertTrue(DVRDevice.isConnected());
		assertEquals(R.drawable.car_connect, PhoneHost.connectionLight(activity));
	}

	@Test
	public void startsOnAPhoneWithoutBluetoothWhenTheBluetoothPreferenceIsOn() throws Exception {
		host = new PhoneHost(true);
		host.app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putBoolean("enable_bluetooth_preference", true).commit();
		// The Bluetooth preference is on but the adapter is unsupported; the start must still
		// reach car_connect.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MainActivity activity = host.launch();
		assertEquals(R.drawable.car_connect, PhoneHost.connectionLight(activity));
	}

	@Test
	public void withoutTheCameraTheDeviceNotFoundDialogShowsAndRetryConnects() throws Exception {
		host = new PhoneHost(false);
		// Clears the first-start-up flag in MainActivity's preferences before launching.
		PreferenceUtils.setFirstStartUp(host.app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE), false);
		MainActivity activity = host.launch();
		assertFalse(DVRDevice.isConnected());
		// The camera comes up only after the failed launch, so the retry alone is what connects.
		host.camera.start();
		DialogFragment dialog = host.deviceNotFoundDialog(activity);
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> PhoneHost.connectionLight(activity) == R.drawable.car_connect, 30000));
	}

	@Test
	public void deviceNotFoundWifiSettingsButtonOpensWifiSettings() throws Exception {
		host = new PhoneHost(false);
		PreferenceUtils.setFirstStartUp(host.app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE), false);
		MainActivity activity = host.launch();
		DialogFragment dialog = host.deviceNotFoundDialog(activity);
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
