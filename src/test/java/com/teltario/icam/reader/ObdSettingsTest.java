/*
 * Tests that ConfigActivity's preference screen writes into the preferences file named
 * "MainActivity", and that ConfigActivity.getObdUpdatePeriod turns the stored period string into
 * milliseconds with a one-second fallback. Robolectric gives each test fresh preferences, so the
 * second test starts with no period stored.
 */
package com.teltario.icam.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import com.github.pires.obd.enums.AvailableCommandNames;
import com.teltario.icam.reader.activity.ConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObdSettingsTest {

	/** The file MainActivity.getPreferences(MODE_PRIVATE) opens: its local class name. */
	private SharedPreferences mainActivityPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	@Test
	public void settingsScreenWritesWhereMainActivityReads() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		((EditTextPreference) activity.findPreference("obd_update_period_preference")).setText("2.5");
		((CheckBoxPreference) activity.findPreference(AvailableCommandNames.SPEED.getValue())).setChecked(false);

		SharedPreferences prefs = mainActivityPrefs();
		// The period is stored in seconds as text: "2.5" times 1000 gives 2500 ms.
		assertEquals(2500, ConfigActivity.getObdUpdatePeriod(prefs));
		assertFalse(prefs.getBoolean(AvailableCommandNames.SPEED.getValue(), true));
		// Read with a default of false, so the assertion holds only if true was actually stored
		// for ENGINE_RPM.
		assertEquals(true, prefs.getBoolean(AvailableCommandNames.ENGINE_RPM.getValue(), false));
	}

	@Test
	public void updatePeriodFallsBackToOneSecond() {
		SharedPreferences prefs = mainActivityPrefs();
		// With no value stored, the period is 1000 ms.
		assertEquals(1000, ConfigActivity.getObdUpdatePeriod(prefs));
		prefs.edit().putString("obd_update_period_preference", "0").commit();
		// A zero period also falls back to 1000 ms, as does the non-numeric "fast" below.
		assertEquals(1000, ConfigActivity.getObdUpdatePeriod(prefs));
		prefs.edit().putString("obd_update_period_preference", "fast").commit();
		assertEquals(1000, ConfigActivity.getObdUpdatePeriod(prefs));
	}
}
