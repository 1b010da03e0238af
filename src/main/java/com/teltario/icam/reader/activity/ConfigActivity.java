package com.teltario.icam.reader.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.github.pires.obd.commands.ObdCommand;
import com.teltario.icam.R;
import com.teltario.icam.reader.config.ObdConfig;

import java.util.ArrayList;

/**
 * The OBD settings: Bluetooth, the paired adapter, the update period and which commands are
 * polled.
 */
public class ConfigActivity extends PreferenceActivity {

	/** The file MainActivity reads with getPreferences, named after its local class name. */
	public static final String PREFERENCES_NAME = "MainActivity";
	public static final String BLUETOOTH_LIST_KEY = "bluetooth_list_preference";
	private static final String OBD_UPDATE_PERIOD_KEY = "obd_update_period_preference";
	private static final String COMMANDS_SCREEN_KEY = "obd_commands_screen";
	private static final int DEFAULT_UPDATE_PERIOD = 1000;

	/**
	 * The update period in milliseconds, set in seconds (1 by default). A value that is not a
	 * number or not above zero gives the default.
	 */
	public static int getObdUpdatePeriod(SharedPreferences prefs) {
		try {
			int period = (int) (Double.parseDouble(prefs.getString(OBD_UPDATE_PERIOD_KEY, "1")) * 1000);
			return period > 0 ? period : DEFAULT_UPDATE_PERIOD;
		} catch (NumberFormatException e) {
			return DEFAULT_UPDATE_PERIOD;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(PREFERENCES_NAME);
		addPreferencesFromResource(R.xml.obd_preferences);

		// The paired devices, shown by name and address, saved by address.
		ArrayList<CharSequence> names = new ArrayList<CharSequence>();
		ArrayList<CharSequence> addresses = new ArrayList<CharSequence>();
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			for (BluetoothDevice device : btAdapter.getBondedDevices()) {
				names.add(device.getName() + "\n" + device.getAddress());
				addresses.add(device.getAddress());
			}
		}
		ListPreference listBtDevices = (ListPreference) findPreference(BLUETOOTH_LIST_KEY);
		listBtDevices.setEntries(names.toArray(new CharSequence[names.size()]));
		listBtDevices.setEntryValues(addresses.toArray(new CharSequence[addresses.size()]));

		// One check box per polled command, keyed by the command name; on unless turned off.
		PreferenceScreen cmdScreen = (PreferenceScreen) findPreference(COMMANDS_SCREEN_KEY);
		for (ObdCommand cmd : ObdConfig.getCommands()) {
			CheckBoxPreference cpref = new CheckBoxPreference(this);
			cpref.setTitle(cmd.getName());
			cpref.setKey(cmd.getName());
			cpref.setDefaultValue(true);
			cmdScreen.addPreference(cpref);
		}
	}
}
