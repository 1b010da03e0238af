package com.teltario.icam.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.engine.MassAirFlowCommand;
import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.reader.activity.TroubleCodesActivity;
import com.teltario.icam.reader.io.MockObdGatewayService;
import com.teltario.icam.reader.io.ObdCommandJob;
import com.teltario.icam.reader.io.ObdCommandJob.ObdCommandJobState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Bluetooth is off on the Robolectric phone, so the app binds MockObdGatewayService; the test
 * plays the system's part by handing its binder to bindService.
 */
@RunWith(RobolectricTestRunner.class)
public class ObdGatewayTest {

	private MockObdGatewayService service;

	@Before
	public void bindMockGateway() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(MockObdGatewayService.class);
		ComponentName name = new ComponentName(app, MockObdGatewayService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app, MockObdGatewayService.class), name, service.onBind(null));
	}

	/** Runs the main looper, a second of app time per round, until done holds. */
	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void startLiveDataShowsSpeedAndRpmOnThePreview() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.action_bar).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0); // Start live data

		final TextView speed = (TextView) activity.findViewById(R.id.speedtext);
		final TextView rpm = (TextView) activity.findViewById(R.id.engine_rpm);
		runUntil(() -> speed.getText().toString().endsWith("km/h") && rpm.getText().toString().endsWith("RPM"));
		assertTrue(speed.getText().toString().matches("\\d+km/h"));
		assertTrue(rpm.getText().toString().matches("\\d+RPM"));
	}

	@Test
	public void failedCommandReachesStateUpdateInExecutionError() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		service.setContext(activity);
		service.startService();
		// The adapter's car has no mass air flow sensor: NO DATA.
		final ObdCommandJob maf = new ObdCommandJob(new MassAirFlowCommand());
		final ObdCommandJob speed = new ObdCommandJob(new SpeedCommand());
		service.queueJob(maf);
		service.queueJob(speed);
		runUntil(() -> activity.commandResult.containsKey("SPEED"));

		assertEquals(ObdCommandJobState.EXECUTION_ERROR, maf.getState());
		assertEquals("NODATA", activity.commandResult.get("MAF"));
		assertEquals(ObdCommandJobState.FINISHED, speed.getState());
	}

	@Test
	public void troubleCodesAreReadThroughTheGateway() throws Exception {
		final TroubleCodesActivity activity = Robolectric.buildActivity(TroubleCodesActivity.class).setup().get();
		runUntil(() -> activity.getListAdapter() != null);
		ListAdapter codes = activity.getListAdapter();
		assertEquals(1, codes.getCount());
		assertEquals("P0133", codes.getItem(0));
		assertFalse(service.isRunning());
	}
}
