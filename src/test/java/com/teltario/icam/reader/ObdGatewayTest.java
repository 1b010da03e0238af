/*
 * Tests of the OBD features reached through MainActivity's action-bar context menu, with the app
 * bound to MockObdGatewayService. menu() long-presses the bar, picks an item and returns the
 * Intent that pick started, for the test to build the activity it names. later() advances the main
 * looper's clock, then waits in real time until the gateway's worker thread is idle on an empty
 * queue before running the posted results. The tests check the speed and RPM text, the unbinding
 * on stop, the trip log, the trouble-code list, the polling period and command filter from the
 * settings screen, and how a failing command is reported.
 */
package com.teltario.icam.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.engine.MassAirFlowCommand;
import com.github.pires.obd.enums.AvailableCommandNames;
import com.teltario.icam.MainActivity;
import com.teltario.icam.PhoneHost;
import com.teltario.icam.R;
import com.teltario.icam.reader.activity.ConfigActivity;
import com.teltario.icam.reader.activity.TripListActivity;
import com.teltario.icam.reader.activity.TroubleCodesActivity;
import com.teltario.icam.reader.io.MockObdGatewayService;
import com.teltario.icam.reader.io.ObdCommandJob;
import com.teltario.icam.reader.io.ObdCommandJob.ObdCommandJobState;
import com.teltario.icam.reader.trips.TripLog;
import com.teltario.icam.reader.trips.TripRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormat;
import java.time.Duration;
import java.util.List;

/**
 * The OBD jobs of MainActivity's context menu (long press on the action bar). Bluetooth is off on
 * the Robolectric phone, so the app binds MockObdGatewayService, whose ELM327 drives at
 * 60 - 40 cos(2 pi t / 120 s) km/h from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class ObdGatewayTest {
	/**
	 * Positions of the context menu items in the order clickOnItem counts them.
	 */
	private static final int START = 0, STOP = 1, TROUBLE_CODES = 2, TRIPS = 3, SETTINGS = 4;

	private PhoneHost host;
	private MainActivity activity;
	private MockObdGatewayService gateway;
	private TextView speed;
	private TextView rpm;

	@Before
	public void launch() throws Exception {
		host = new PhoneHost(true);
		activity = host.launch();
		// The gateway instance the launched app is bound to, kept so the tests can query and drive
		// it directly.
		gateway = host.service(MockObdGatewayService.class);
		speed = (TextView) activity.findViewById(R.id.speedtext);
		rpm = (TextView) activity.findViewById(R.id.engine_rpm);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Long-presses the action bar, picks an item of the context menu, and returns what it started. */
	private Intent menu(int item) {
		// Drains the started-activity intents already recorded, so that the intent returned is the
		// one this pick started.
		while (shadowOf(activity).getNextStartedActivity() != null)
			;
		host.idle();
		activity.findViewById(R.id.action_bar).performLongClick();
		// The context menu is the latest alert dialog the long press opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Runs the main looper so the item's click handler runs and any activity is started before
		// the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Moves the app's clock on, then, with the clock held, lets the gateway answer what was queued by then. */
	private void later(Duration d) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(d);
		// Done once the gateway's worker waits on an empty queue: every result is posted by then.
		Thread worker = ReflectionHelpers.getField(gateway, "queueThread");
		// Polls every 5 ms for at most 2000 rounds, about 10 s. It stops early if the worker is
		// absent or has ended.
		for (int i = 0; i < 2000 && worker != null && worker.isAlive()
				&& !(gateway.queueEmpty() && worker.getState() == Thread.State.WAITING); i++)
			Thread.sleep(5);
		// Delivers to the UI the results the worker posted while the clock was held.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void liveDataShowsSpeedAndRpmUntilStoppedAndItsTripIsListed() throws Exception {
		menu(START);
		// Speed and RPM are shown as a whole number followed by the unit, for example "20km/h" and
		// "800RPM".
		assertTrue(host.runUntil(() -> speed.getText().toString().matches("\\d+km/h")
				&& rpm.getText().toString().matches("\\d+RPM"), 20000));
		assertEquals(View.VISIBLE, speed.getVisibility());
		String shown = speed.getText().toString();
		later(Duration.ofSeconds(10));
		// Ten seconds on, the mock's speed has moved from the value first shown, so the text has
		// changed.
		assertFalse(shown.equals(speed.getText().toString()));

		// Connections bound before the stop. The stop must unbind exactly one.
		int bound = shadowOf(host.app).getBoundServiceConnections().size();
		menu(STOP);
		assertFalse(gateway.isRunning());
		assertEquals(bound - 1, shadowOf(host.app).getBoundServiceConnections().size());
		assertEquals(View.GONE, speed.getVisibility());
		shown = speed.getText().toString();
		later(Duration.ofSeconds(10));
		// No further polls after the stop, so the speed text stays as it was.
		assertEquals(shown, speed.getText().toString());

		List<TripRecord> trips = TripLog.getInstance(activity).readAllRecords();
		assertEquals(1, trips.size());
		// Stopping the live data sets the trip's end date.
		assertNotNull(trips.get(0).getEndDate());
		Intent list = menu(TRIPS);
		// The trip list is built from the intent the TRIPS pick started.
		ListAdapter rows = Robolectric.buildActivity(TripListActivity.class, list).setup().get().getListAdapter();
		assertEquals(1, rows.getCount());
		// The single row ends with the trip's end date in the default date-time format.
		assertTrue(((String) rows.getItem(0)).endsWith(DateFormat.getDateTimeInstance().format(trips.get(0).getEndDate())));
	}

	@Test
	public void troubleCodesListsTheCodesReadThroughTheGateway() throws Exception {
		Intent intent = menu(TROUBLE_CODES);
		TroubleCodesActivity codes = Robolectric.buildActivity(TroubleCodesActivity.class, intent).setup().get();
		// Waits until the activity has read the codes and set its adapter.
		assertTrue(host.runUntil(() -> codes.getListAdapter() != null, 20000));
		assertEquals(1, codes.getListAdapter().getCount());
		assertEquals("P0133", codes.getListAdapter().getItem(0));
		// Reading the codes does not leave the gateway running.
		assertFalse(gateway.isRunning());
	}

	@Test
	public void liveDataPollsAtTheSettingsPeriodWithTheCommandsLeftOn() throws Exception {
		Intent intent = menu(SETTINGS);
		ConfigActivity settings = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
		((EditTextPreference) settings.findPreference("obd_update_period_preference")).setText("60");
		((CheckBoxPreference) settings.findPreference(AvailableCommandNames.ENGINE_RPM.getValue())).setChecked(false);
		settings.finish();

		menu(START);
		// A zero duration runs what is queued without moving the clock, so the gateway has started
		// before any poll.
		later(Duration.ZERO);
		assertTrue(gateway.isRunning());
		// A poll every 60 s reads the car at 60 s (100 km/h), nothing until 120 s, then 20 km/h.
		later(Duration.ofSeconds(60));
		// At t = 60 s, cos(2 pi 60 / 120) = cos(pi) = -1, so the speed is 60 + 40 = 100 km/h.
		assertEquals("100km/h", speed.getText().toString());
		later(Duration.ofSeconds(59));
		assertEquals("100km/h", speed.getText().toString());
		later(Duration.ofSeconds(1));
		// At t = 120 s, cos(2 pi) = 1, so the speed is 60 - 40 = 20 km/h.
		assertEquals("20km/h", speed.getText().toString());
		assertEquals("", rpm.getText().toString());
		// With RPM unchecked the command is never queued, so no result key exists for it and its
		// text stays empty.
		assertFalse(activity.commandResult.containsKey("ENGINE_RPM"));
	}

	@Test
	public void failedCommandReachesStateUpdateAsExecutionError() throws Exception {
		// Starts the gateway directly, not through the menu, with the activity as its context so
		// results reach commandResult.
		gateway.setContext(activity);
		gateway.startService();
		// The mock car has no mass air flow sensor: NO DATA.
		ObdCommandJob maf = new ObdCommandJob(new MassAirFlowCommand());
		ObdCommandJob speedJob = new ObdCommandJob(new SpeedCommand());
		// MAF is queued before speed. So by the time SPEED appears in commandResult, the MAF job
		// has already been handled.
		gateway.queueJob(maf);
		gateway.queueJob(speedJob);
		assertTrue(host.runUntil(() -> activity.commandResult.containsKey("SPEED"), 20000));
		assertEquals(ObdCommandJobState.EXECUTION_ERROR, maf.getState());
		// The failed command's result is stored under its short name as "NODATA".
		assertEquals("NODATA", activity.commandResult.get("MAF"));
		assertEquals(ObdCommandJobState.FINISHED, speedJob.getState());
	}
}
