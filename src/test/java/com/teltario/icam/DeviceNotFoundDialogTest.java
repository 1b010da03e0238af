package com.teltario.icam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceNotFoundDialogTest {

    @Test
    public void wifiSettingsButtonOpensWifiSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showDeviceNotFoundDialog();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceNotFoundDialog fragment = (DeviceNotFoundDialog)
                activity.getSupportFragmentManager().findFragmentByTag("DeviceNotFound");
        ((AlertDialog) fragment.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        assertEquals(Settings.ACTION_WIFI_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
