/*
 * Robolectric tests of the preview tab, run against the app that PhoneHost launches with a camera
 * attached. setUp resets the static DVRDevice.DEVICE_Action, finds the PreviewFragment and waits
 * for the live view and the end of the spinner. Each capture test picks a sub-tab, clicks its
 * record button, then waits on what can be observed: JPG or MP4 files in the host card's
 * DCIM/100MEDIA folder, sounds recorded by the shadow of the static SoundPool, the setting label
 * and DEVICE_Action. The idle tests reach into the fragment's java.util.Timer by reflection and
 * move its queued tasks forward, so that a 29-minute countdown falls due at once.
 */
package com.teltario.icam.preview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantanex.device.hardware.LantanexCR38;
import com.teltario.icam.DVRDevice;
import com.teltario.icam.MainActivity;
import com.teltario.icam.PhoneHost;
import com.teltario.icam.R;
import com.teltario.icam.preview.fragment.OneShotFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import standin.ShadowFFRTSPView;

@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentTest {
	private PhoneHost host;
	private MainActivity activity;
	/**
	 * Set in setUp from the fragment manager's list; if several PreviewFragments were present, the
	 * last one found is kept.
	 */
	private PreviewFragment preview;

	@Before
	public void setUp() throws Exception {
		// DEVICE_Action is static, so a value left by an earlier test would carry into this one.
		// It is reset before launch so that the NONE assertions start from a known state.
		DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.NONE;
		// True asks for a connected camera, the same flag BackupAccountTest passes as withCamera.
		host = new PhoneHost(true);
		activity = host.launch();
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof PreviewFragment)
				preview = (PreviewFragment) f;
		// Setup fails unless, within the limit of 20000 passed to runUntil, an FFSurfaceView child
		// has appeared and the progress bar is GONE.
		assertTrue(host.runUntil(() -> liveView() != null
				&& preview.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE, 20000));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void liveViewOpensTheCameraStreamAndEndsTheSpinner() {
		// The shadow records the URL the view was opened with and whether it is streaming.
		ShadowFFRTSPView stream = Shadow.extract(liveView());
		assertEquals("rtsp://" + LantanexCR38.ADDRESS + "/live", stream.getUrl());
		assertTrue(stream.isStreaming());
	}

	@Test
	public void oneShotTakesAPhotoAndPlaysTheShutter() throws Exception {
		View button = button();
		// The click selects the button while the shot is under way; the test then waits for it to
		// deselect and for exactly one JPG to be on the card.
		button.performClick();
		assertTrue(button.isSelected());
		assertTrue(host.runUntil(() -> !button.isSelected() && photos() == 1, 20000));
		assertTrue(host.runUntil(() -> sounds().wasResourcePlayed(R.raw.camera_click_slow), 20000));
		// Once a single shot has finished, the device action has gone back to NONE.
		assertEquals(DVRDevice.ActionStatus.NONE, DVRDevice.DEVICE_Action);
	}

	@Test
	public void oneShotOnAFullCardShowsTheCardFullMessage() throws Exception {
		// Makes the camera report a full card, so the shot fails and no file is written.
		host.camera.setCardFull(true);
		View button = button();
		button.performClick();
		// The wait ends once the button deselects and some toast has been shown; the next line
		// then checks which text that toast had.
		assertTrue(host.runUntil(() -> !button.isSelected() && ShadowToast.getTextOfLatestToast() != null, 20000));
		assertEquals(activity.getString(R.string.sdcard_isfull), ShadowToast.getTextOfLatestToast());
		assertEquals(0, photos());
	}

	@Test
	public void photoBurstShowsTheCameraSettingAndRunsTheBurst() throws Exception {
		// Sub-tab 1 is the photo burst; button() idles first so that tab's view is in place.
		subTabs().setCurrentTab(1);
		View button = button();
		TextView label = label();
		// The label shows the camera's burst setting, the same "5p/1s" that SettingsFragmentTest
		// reads for CAMERA_PHOTO_BURST.
		assertEquals("5p/1s", label.getText().toString());
		button.performClick();
		// While the burst runs the label reads "processing", and it returns to "5p/1s" after the
		// burst.
		assertEquals(activity.getString(R.string.processing), label.getText().toString());
		// Five photos, matching the 5 in the "5p/1s" setting.
		assertTrue(host.runUntil(() -> !button.isSelected() && photos() == 5
				&& label.getText().toString().equals("5p/1s"), 20000));
		assertEquals(DVRDevice.ActionStatus.NONE, DVRDevice.DEVICE_Action);
		// SoundPool's loop counts repeats: one sound and four repeats for five photos
		assertTrue(host.runUntil(() -> sounds().wasResourcePlayed(R.raw.burst_fast), 20000));
		// get(0) is the first recorded playback of the burst sound.
		assertEquals(4, sounds().getResourcePlaybacks(R.raw.burst_fast).get(0).loop);
	}

	@Test
	public void timeLapseCountsPhotosUntilStopped() throws Exception {
		// Sub-tab 2 is the time lapse.
		subTabs().setCurrentTab(2);
		View button = button();
		TextView label = label();
		button.performClick();
		// The label's text for one photo taken, built from the take_photos format string with a
		// count of 1.
		String one = activity.getString(R.string.take_photos, 1);
		assertTrue(host.runUntil(() -> label.getText().toString().equals(one), 20000));
		// The action stays START_TIME_LAPSE while the lapse goes on, even though the button
		// deselects next.
		assertEquals(DVRDevice.ActionStatus.START_TIME_LAPSE, DVRDevice.DEVICE_Action);
		assertTrue(host.runUntil(() -> !button.isSelected(), 20000));
		// A second click stops the lapse. The wait needs both the deselected button and the action
		// back at NONE.
		button.performClick();
		assertTrue(host.runUntil(() -> !button.isSelected() && DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.NONE, 20000));
		assertFalse(DVRDevice.getDeviceInterface().isTimelapseRunning());
		// A third click starts a new lapse whose label counts from 0 again.
		button.performClick();
		assertTrue(host.runUntil(() -> DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.START_TIME_LAPSE
				&& label.getText().toString().equals(activity.getString(R.string.take_photos, 0)), 20000));
	}

	@Test
	public void videoRecordsWithTheTimerUntilStopped() throws Exception {
		// Sub-tab 3 is video.
		subTabs().setCurrentTab(3);
		View button = button();
		TextView label = label();
		button.performClick();
		// "00:00:02" shows that the label's timer has counted two seconds of recording.
		assertTrue(host.runUntil(() -> !button.isSelected() && label.getText().toString().equals("00:00:02"), 20000));
		// the state the tab locks follow (Robolectric's TabHost keeps no tab views to lock)
		assertEquals(DVRDevice.ActionStatus.START_RECORD, DVRDevice.DEVICE_Action);
		button.performClick();
		// the stop's answer brings the live view back; it comes after the clip may be on the card
		assertTrue(host.runUntil(() -> !button.isSelected() && videos() == 1 && liveView() != null, 20000));
		// Once stopped, the timer label resets to zero.
		assertEquals("00:00:00", label.getText().toString());
		assertEquals(DVRDevice.ActionStatus.NONE, DVRDevice.DEVICE_Action);
	}

	@Test
	public void idleShowsTheOfflineWarningAndThenReleasesTheCamera() throws Exception {
		// The private countdown Timer of the fragment, read by reflection.
		Timer countDown = ReflectionHelpers.getField(preview, "mCountDownTimer");
		long due = dueIn(countDown);
		// The first task must be due after more than 29 minutes and at most 29 min 30 s from now,
		// that is in (1,740,000, 1,770,000] ms.
		assertTrue(due > 29 * 60 * 1000 && due <= 29 * 60 * 1000 + 30 * 1000);
		// Moving every task forward by due makes the first one due now, so the timer thread runs
		// it at once.
		advance(countDown, due);
		assertTrue(host.runUntil(() -> PhoneHost.otherDialogShowing(), 20000));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.offline_warning), ((TextView) shadowOf(warning).getView()).getText().toString());
		// The field is read again, so the timer measured next is the one the fragment holds after
		// the warning.
		countDown = ReflectionHelpers.getField(preview, "mCountDownTimer");
		due = dueIn(countDown);
		// The second countdown, from the warning to the release, lies between 25 and 30 s.
		assertTrue(due > 25 * 1000 && due <= 30 * 1000);
		advance(countDown, due);
		// When this second task runs, the camera is disconnected, the connection light shows the
		// disconnect icon and the live view is removed.
		assertTrue(host.runUntil(() -> !DVRDevice.isConnected(), 20000));
		assertEquals(R.drawable.camera_disconnect, PhoneHost.connectionLight(activity));
		assertNull(liveView());
	}

	@Test
	public void leavingThePreviewAsTheOfflineWarningFallsDueShowsNoWarning() throws Exception {
		Timer countDown = ReflectionHelpers.getField(preview, "mCountDownTimer");
		// The handler and the warning Runnable are read so the test can see the posted warning
		// before the main looper runs it.
		Handler handler = ReflectionHelpers.getField(preview, "handler");
		Runnable warning = ReflectionHelpers.getField(preview, "offLineWarningMessageShow");
		advance(countDown, dueIn(countDown));
		// the timer's thread posts the warning; the main looper has not run it yet
		long end = System.currentTimeMillis() + 20000;
		while (!handler.hasCallbacks(warning) && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(handler.hasCallbacks(warning));
		((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(1);
		// Runs the tab switch now, so the preview has left before the looper runs the posted
		// warning.
		activity.getSupportFragmentManager().executePendingTransactions();
		// Runs the main looper, including the queued warning Runnable.
		host.idle();
		assertFalse(PhoneHost.otherDialogShowing());
		// No warning was shown and the camera was not released, because the preview had already
		// gone.
		assertTrue(DVRDevice.isConnected());
	}

	/**
	 * Searches only the direct children of the surface container. It returns null when no
	 * FFSurfaceView is there, which both the wait for the stream and the release check rely on.
	 */
	private FFSurfaceView liveView() {
		ViewGroup surface = (ViewGroup) preview.getView().findViewById(R.id.idSurfaceView);
		for (int i = 0; i < surface.getChildCount(); i++)
			if (surface.getChildAt(i) instanceof FFSurfaceView)
				return (FFSurfaceView) surface.getChildAt(i);
		return null;
	}

	private FragmentTabHost subTabs() {
		return (FragmentTabHost) preview.getView().findViewById(R.id.subTabHost);
	}

	/**
	 * Idles first so that a sub-tab just selected has its fragment view attached. The search is
	 * limited to subrealtabcontent so that the record button of the shown sub-tab is found.
	 */
	private View button() {
		host.idle();
		return preview.getView().findViewById(R.id.subrealtabcontent).findViewById(R.id.record_btn);
	}

	private TextView label() {
		return (TextView) preview.getView().findViewById(R.id.subrealtabcontent).findViewById(R.id.setting_value);
	}

	/**
	 * The pool is a static field declared on OneShotFragment's superclass, so it is read from the
	 * class without needing a fragment instance.
	 */
	private static ShadowSoundPool sounds() {
		SoundPool pool = ReflectionHelpers.getStaticField(OneShotFragment.class.getSuperclass(), "soundPool");
		return shadowOf(pool);
	}

	private int photos() {
		// File.list returns null when the folder does not exist yet; that case counts as zero
		// photos.
		String[] names = new File(host.card, "DCIM/100MEDIA").list((d, n) -> n.endsWith(".jpg"));
		return names == null ? 0 : names.length;
	}

	private int videos() {
		// Only names of the form FILE, four digits, .mp4 are counted, for example FILE0001.mp4.
		String[] names = new File(host.card, "DCIM/100MEDIA").list((d, n) -> n.matches("FILE\\d{4}\\.mp4"));
		return names == null ? 0 : names.length;
	}

	/** Milliseconds until the first task of a java.util.Timer is due. */
	private static long dueIn(Timer timer) throws Exception {
		// The Timer's private queue holds its tasks. Locking it, as the timer thread does, keeps
		// that thread from changing it during the read.
		Object queue = field(Timer.class, "queue").get(timer);
		synchronized (queue) {
			Method getMin = queue.getClass().getDeclaredMethod("getMin");
			getMin.setAccessible(true);
			// getMin returns the task with the earliest nextExecutionTime, the one the thread runs
			// next.
			TimerTask first = (TimerTask) getMin.invoke(queue);
			return field(TimerTask.class, "nextExecutionTime").getLong(first) - System.currentTimeMillis();
		}
	}

	/** Brings a java.util.Timer's tasks forward by the given time, as if it had passed. */
	private static void advance(Timer timer, long millis) throws Exception {
		Object queue = field(Timer.class, "queue").get(timer);
		synchronized (queue) {
			// The queue's array is used from index 1 up to size, which is why the loop starts at
			// 1.
			TimerTask[] tasks = (TimerTask[]) field(queue.getClass(), "queue").get(queue);
			Field next = field(TimerTask.class, "nextExecutionTime");
			for (int i = 1; i <= field(queue.getClass(), "size").getInt(queue); i++)
				next.setLong(tasks[i], next.getLong(tasks[i]) - millis);
			// Wakes the timer thread, which may be waiting until the old due time, so it checks
			// the earlier times now.
			queue.notify();
		}
	}

	/**
	 * Opens a private field of the given class itself (not its superclasses) for reflective
	 * access.
	 */
	private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
