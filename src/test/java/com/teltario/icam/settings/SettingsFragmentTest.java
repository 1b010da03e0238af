/*
 * Robolectric tests of the settings tab, working each row as a user would against host.camera.
 * openSettings launches the app, marks the first start-up as done, switches to tab 2 and registers
 * a DataSetObserver that copies every child's value into shown, keyed by packed position. row()
 * reads that copy, so the tests see what the adapter last reported. Rows are worked through tap(),
 * dialogs found by tag in the fragment's child manager, options checked by their text and OK. Each
 * test then waits until both the camera's setting key and the row show the new value.
 */
package com.teltario.icam.settings;

import static com.teltario.icam.settings.SettingsFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.android.internal.telephony.ISms;
import com.teltario.icam.MainActivity;
import com.teltario.icam.PhoneHost;
import com.teltario.icam.R;
import com.teltario.icam.database.ContactsInfo;
import com.teltario.icam.database.SelectedContactsDataSource;
import com.teltario.icam.settings.dialog.SelectEmergencyContactsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The settings tab against the camera stand-in: each row as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
	private PhoneHost host;
	private MainActivity activity;
	private SettingsFragment fragment;
	private ExpandableListView list;
	/** The row values the list was last told of (each fill ends by telling it). */
	private final HashMap<Long, String> shown = new HashMap<>();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Launches the app (the camera on or off) and switches to the settings tab once it shows values. */
	private void openSettings(boolean withCamera) throws Exception {
		host = new PhoneHost(withCamera);
		// Stores the first start-up flag as false in the MainActivity preferences before the app
		// reads them at launch.
		PreferenceUtils.setFirstStartUp(host.app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE), false);
		activity = host.launch();
		FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(R.id.tabhost);
		// Tab 2 of the main tab host is the settings tab.
		tabs.setCurrentTab(2);
		host.idle();
		fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
		list = (ExpandableListView) fragment.getView();
		// On each change, the observer replaces the whole copy with every group's child data, so a
		// row dropped from the adapter also drops from shown.
		DataSetObserver told = new DataSetObserver() {
			@Override
			public void onChanged() {
				shown.clear();
				for (int g = 0; g < adapter().getGroupCount(); g++)
					for (int c = 0; c < adapter().getChildrenCount(g); c++)
						shown.put(ExpandableListView.getPackedPositionForChild(g, c), adapter().getChildData(g, c));
			}
		};
		adapter().registerDataSetObserver(told);
		// Called once directly to capture the values already in the adapter before any change.
		told.onChanged();
		// the network-mode row is the first fill's last
		await(() -> row(GROUP_AUTO_UPDATE, 2) != null);
	}

	private SettingsExpandableListAdapter adapter() {
		return (SettingsExpandableListAdapter) list.getExpandableListAdapter();
	}

	/** The value a row shows. */
	private String row(int group, int child) {
		// Null until a fill has included this row.
		return shown.get(ExpandableListView.getPackedPositionForChild(group, child));
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		assertTrue(host.runUntil(condition, 20000));
	}

	/** Taps a row of the list. */
	private void tap(int group, int child) {
		// The item click uses the row's flat position and passes the child index as its id.
		// host.idle then runs what the click posted.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
		host.idle();
	}

	/** Taps a toggle row and waits until the camera keeps the value and the row shows the toggle's new state. */
	private void flip(int group, int child, String key, String value) throws InterruptedException {
		ToggleButton toggle = toggle(group, child);
		// The row is expected to show the inverted state as text: a toggle checked before the
		// click must end up showing "false".
		String after = String.valueOf(!toggle.isChecked());
		toggle.performClick();
		host.idle();
		await(() -> value.equals(host.camera.setting(key)) && after.equals(row(group, child)));
	}

	/** The toggle a row shows, bound as the list binds it. */
	private ToggleButton toggle(int group, int child) {
		// Binds a fresh child view, with no view to reuse. The visibility check fails the test for
		// a row that has no toggle.
		View view = adapter().getChildView(group, child, false, null, list);
		ToggleButton toggle = (ToggleButton) view.findViewById(R.id.switch_btn);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		return toggle;
	}

	private AlertDialog dialog(String tag) {
		// The dialogs are shown from the fragment's child manager. The tag is the failure message
		// if none is found.
		DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, dialog);
		return (AlertDialog) dialog.getDialog();
	}

	/** Checks an option of a one-of dialog. */
	private static void check(AlertDialog dialog, String option) {
		// The option must equal a radio button's text exactly. If no button matches, find returns
		// null and setChecked fails.
		RadioButton button = (RadioButton) find(dialog.getWindow().getDecorView(),
				v -> v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(option));
		button.setChecked(true);
	}

	private void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
	}

	/**
	 * Depth-first search that returns the first match in pre-order, starting with the view itself.
	 */
	private static View find(View view, Predicate<View> which) {
		if (which.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), which);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void showsTheCameraValuesAndOfflineTheKeptOnes() throws Exception {
		openSettings(true);
		// Four camera rows in the mode the camera starts in. After switching to wearable mode
		// below there are five.
		assertEquals(4, adapter().getChildrenCount(GROUP_CAMERA));
		assertEquals("1920x1080 30p", row(GROUP_CAMERA, CAMERA_VIDEO_RESOLUTION));
		assertEquals("5p/1s", row(GROUP_CAMERA, CAMERA_PHOTO_BURST));
		assertEquals("1p/5s", row(GROUP_CAMERA, CAMERA_TIME_LAPSE));
		assertEquals(activity.getString(R.string.car_mode), row(GROUP_SYSTEM, SYSTEM_MODE));
		assertEquals("60%", row(GROUP_SYSTEM, SYSTEM_VOLUME));
		assertEquals("0", row(GROUP_SYSTEM, SYSTEM_EV_VALUE));
		assertEquals(activity.getString(R.string.medium), row(GROUP_SYSTEM, SYSTEM_BUMP_AUTO_RECORD));
		assertEquals("true", row(GROUP_SYSTEM, SYSTEM_VOICE_RECORDER));
		assertEquals("false", row(GROUP_SYSTEM, SYSTEM_AUTO_RECORD));

		host.stop();
		// Launched again without a camera, the rows show the values kept from the first launch.
		openSettings(false);
		assertEquals("1920x1080 30p", row(GROUP_CAMERA, CAMERA_VIDEO_RESOLUTION));
		assertEquals("60%", row(GROUP_SYSTEM, SYSTEM_VOLUME));
		assertEquals("true", row(GROUP_SYSTEM, SYSTEM_VOICE_RECORDER));
	}

	@Test
	public void eachPickOneRowSetsTheCameraAndTheListShowsIt() throws Exception {
		openSettings(true);
		// group, row, dialog tag, option, camera key, value the camera then keeps
		Object[][] rows = {
				{GROUP_CAMERA, CAMERA_VIDEO_RESOLUTION, "VideoResolution", "1280x720  30p", "video_resolution", "1280x720 30P 16:9"},
				{GROUP_CAMERA, CAMERA_PHOTO_BURST, "PhotoBurstFrequency", "30p/1s", "photo burst", "30p1s"},
				{GROUP_CAMERA, CAMERA_TIME_LAPSE, "TimeLapseFrequency", "1p/1m", "photo time lapse", "1pm"},
				{GROUP_SYSTEM, SYSTEM_BUMP_AUTO_RECORD, "Bump Auto Record", activity.getString(R.string.high), "gs sense", "high"},
				{GROUP_SYSTEM, SYSTEM_VOLUME, "Volume", "20%", "volume", "20%"},
				{GROUP_SYSTEM, SYSTEM_EV_VALUE, "EV Value", "+2", "ev value", "2.0ev"},
				{GROUP_SYSTEM, SYSTEM_IMAGE_ROTATE, "System image rotate", activity.getString(R.string.reverse), "image rotate", "REVERSE"},
				{GROUP_SYSTEM, SYSTEM_MODE, "System Mode", activity.getString(R.string.wearable_mode), "sys mode", "WEARABLE_MODE"},
				{GROUP_CAMERA, CAMERA_LOOP_RECORD_TIME, "LoopRecordCallback", activity.getString(R.string.loop_rec_5_min), "loop record", "LOOP_REC_5_MIN"},
		};
		for (Object[] r : rows) {
			int group = (Integer) r[0], child = (Integer) r[1];
			tap(group, child);
			AlertDialog dialog = dialog((String) r[2]);
			check(dialog, (String) r[3]);
			// The app re-reads the camera as soon as OK has queued the value, not once the camera
			// has taken it; so that the re-read follows the setting, the main looper runs only OK
			// until the camera has the value.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs main-looper tasks one at a time until the dialog closes or nothing is queued,
			// so the queued re-read is not run yet.
			while (dialog.isShowing() && !shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).runOneTask();
			// Polls real time for up to 5 s until the camera holds the value. Only then is the
			// looper allowed to run the re-read.
			for (long end = System.currentTimeMillis() + 5000; !r[5].equals(host.camera.setting((String) r[4]))
					&& System.currentTimeMillis() < end; )
				Thread.sleep(5);
			// The row is checked by its option text, which must equal the label checked in the
			// dialog.
			await(() -> r[5].equals(host.camera.setting((String) r[4])) && r[3].equals(row(group, child)));
		}
		// wearable mode brings its own camera rows
		assertEquals(5, adapter().getChildrenCount(GROUP_CAMERA));
	}

	@Test
	public void eachToggleSetsTheCameraAndShowsWhatItReports() throws Exception {
		openSettings(true);
		assertEquals("false", row(GROUP_CAMERA, CAMERA_ULTRA_WIDE_ANGEL_MODE)); // the camera dewarps
		flip(GROUP_CAMERA, CAMERA_ULTRA_WIDE_ANGEL_MODE, "dewarp", "off");
		flip(GROUP_SYSTEM, SYSTEM_VOICE_RECORDER, "microphone", "off");
		flip(GROUP_SYSTEM, SYSTEM_TIME_STAMP, "date time stamp overlay", "off");

		// Motion detection with auto record off asks to turn auto record on as well; asked again,
		// the earlier question goes.
		ToggleButton motion = toggle(GROUP_SYSTEM, SYSTEM_MOTION_DETECTION);
		// With auto record off, this click asks whether to turn auto record on too.
		motion.performClick();
		host.idle();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		motion.performClick();
		// Two more clicks bring the toggle back to the state of the first click, and a new
		// question is asked.
		motion.performClick();
		host.idle();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, question);
		// The first question is dismissed, not left behind the new one.
		assertFalse(first.isShowing());
		ok(question);
		answered("on", "true");

		// Auto record off while motion detection is on asks to turn both off.
		toggle(GROUP_SYSTEM, SYSTEM_AUTO_RECORD).performClick();
		host.idle();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		answered("off", "false");
	}

	/**
	 * Waits until the camera holds the answer for both auto record and motion detection, then for
	 * the rows. Each of the two settings re-reads the camera when done, and a re-read cut short by
	 * the next still writes its rows, so the list is re-read once more after a pause.
	 */
	private void answered(String camera, String shown) throws InterruptedException {
		await(() -> camera.equals(host.camera.setting("motion detection")) && camera.equals(host.camera.setting("auto record")));
		// The condition is never true, so this only runs the host for 300 ms; the result is
		// ignored.
		host.runUntil(() -> false, 300);
		// The extra re-read after the pause, so the rows follow the camera's final values.
		fragment.refresh();
		await(() -> shown.equals(row(GROUP_SYSTEM, SYSTEM_MOTION_DETECTION)) && shown.equals(row(GROUP_SYSTEM, SYSTEM_AUTO_RECORD)));
	}

	@Test
	public void wifiDialogTakesAValidSsidAndPasswordToTheCamera() throws Exception {
		openSettings(true);
		tap(GROUP_WIRELESS, 0);
		AlertDialog dialog = dialog("WiFi Setting");
		EditText ssid = (EditText) dialog.findViewById(R.id.account_edit_text);
		EditText password = (EditText) dialog.findViewById(R.id.password_edit);
		Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// The dialog opens with the camera's SSID filled in, and OK disabled.
		assertEquals(PhoneHost.CAMERA_SSID, ssid.getText().toString());
		assertFalse(ok.isEnabled());
		// The cases bracket each limit: a 7-character password is refused and 8 accepted; the SSID
		// must be 1 to 32 characters; 63 password characters are accepted and 64 refused.
		String[][] cases = {{"a", "1234567", "false"}, {"a", "12345678", "true"}, {"", "12345678", "false"},
				{repeat('s', 33), "12345678", "false"}, {repeat('s', 32), repeat('p', 64), "false"},
				{repeat('s', 32), repeat('p', 63), "true"}};
		for (String[] c : cases) {
			ssid.setText(c[0]);
			password.setText(c[1]);
			assertEquals(c[0] + "/" + c[1], Boolean.valueOf(c[2]), ok.isEnabled());
		}
		// The password field still holds the last case's 63 characters, so the camera receives
		// "Dash cam," followed by them.
		ssid.setText("Dash cam");
		ok(dialog);
		await(() -> ("Dash cam," + repeat('p', 63)).equals(host.camera.setting("wifi config")));
	}

	private static String repeat(char c, int n) {
		// A new char array holds n '\0' characters, each then replaced by c.
		return new String(new char[n]).replace('\0', c);
	}

	@Test
	public void formatSdProbesTheCardAndFactoryResetRestoresTheCamera() throws Exception {
		openSettings(true);
		// Adds a video so that the card has something for the format to remove.
		host.camera.addVideo();
		File dcim = new File(host.card, "DCIM"), away = new File(host.card, "away");
		// Toast count before the test. The checks below each expect exactly one more toast.
		int toasts = ShadowToast.shownToastCount();
		// no card: the probe finds none and says so
		assertTrue(dcim.renameTo(away));
		tap(GROUP_SYSTEM, SYSTEM_FORMAT_SD_CARD);
		AlertDialog format = dialog("FormatSDCard");
		ok(format);
		// A dialog other than the format dialog is showing: the result of the probe.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != format && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(away.renameTo(dcim));
		tap(GROUP_SYSTEM, SYSTEM_FORMAT_SD_CARD);
		ok(dialog("FormatSDCard"));
		// The card's DCIM folder is empty after the format, and one new toast has been shown.
		await(() -> dcim.list().length == 0 && ShadowToast.shownToastCount() == toasts + 1);
		assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());

		// Turns the time stamp off first, so that its return to "on" shows the factory reset took
		// effect.
		flip(GROUP_SYSTEM, SYSTEM_TIME_STAMP, "date time stamp overlay", "off");
		tap(GROUP_SYSTEM, SYSTEM_FACTORY_DEFAULT);
		ok(dialog("FactoryDefault"));
		await(() -> "on".equals(host.camera.setting("date time stamp overlay")) && ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emergencyContactsRemindFirstThenSaveAndTheMessageIsStored() throws Exception {
		// Serves contacts from the test provider class, registered under the contacts authority.
		Robolectric.setupContentProvider(SelectEmergencyContactsTest.PhoneContacts.class, ContactsContract.AUTHORITY);
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
		contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
		openSettings(true);
		// The one contact is inserted after launch, so it is present when the dialog queries.
		activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);

		tap(GROUP_IMPORTANT_MESSAGE, 0);
		// The first time, a reminder is shown. Its OK leads to the contact picker.
		ok(dialog("SMSReminding"));
		AlertDialog contacts = dialog("SelectEmergencyContacts");
		ContactsListView people = (ContactsListView) find(contacts.getWindow().getDecorView(), v -> v instanceof ContactsListView);
		// Measuring and laying out the list gives it child views, so position 0 can be clicked.
		people.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		people.layout(0, 0, 480, 800);
		people.performItemClick(people.getChildAt(0), 0, people.getItemIdAtPosition(0));
		ok(contacts);
		SelectedContactsDataSource dataSource = new SelectedContactsDataSource(activity);
		dataSource.open();
		HashMap<String, ContactsInfo> stored = dataSource.getAllContactsInfo();
		dataSource.close();
		// The picked contact is stored under "1", with its display name.
		assertEquals("Ann", stored.get("1").mUserName);

		// The host has no SMS service, which the message dialog's length count asks for its
		// subscription: a plain one that answers with defaults.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 1
						: method.getReturnType() == boolean.class ? false : method.getReturnType() == IBinder.class ? new Binder() : null));
		// the second time no reminder
		tap(GROUP_IMPORTANT_MESSAGE, 1);
		// The reminder dialog is not shown a second time.
		assertNull(fragment.getChildFragmentManager().findFragmentByTag("SMSReminding"));
		AlertDialog message = dialog("MessageInfoDialog");
		((RadioButton) message.findViewById(2)).setChecked(true);
		// The message text is the first EditText in the dialog.
		EditText text = (EditText) find(message.getWindow().getDecorView(), v -> v instanceof EditText);
		text.setText("Crash at exit 12");
		ok(message);
		SharedPreferences sms = activity.getSharedPreferences("id_sms_message", Context.MODE_PRIVATE);
		// The radio button with id 2 stores message option 2.
		assertEquals(2, PreferenceUtils.getSMSMessageOption(sms));
		assertEquals("Crash at exit 12", PreferenceUtils.getSMSMessageInfo(sms));
	}

	@Test
	public void networkModeIsStoredAndBatteryAndVersionShowTheCamera() throws Exception {
		openSettings(true);
		// Battery and version come from the camera's reports.
		assertEquals("100%", row(GROUP_SYSTEM, SYSTEM_BATTERY_STATUS));
		assertEquals("1.0.0", row(GROUP_SYSTEM, SYSTEM_VERSION_INFO));
		String both = activity.getString(R.string.threeg_and_wifi);
		// The network mode starts as Wi-Fi only.
		assertEquals(activity.getString(R.string.wifi_only), row(GROUP_AUTO_UPDATE, 2));
		tap(GROUP_AUTO_UPDATE, 2);
		AlertDialog dialog = dialog("network mode");
		check(dialog, both);
		ok(dialog);
		SharedPreferences upload = activity.getSharedPreferences("id_upload_option", Context.MODE_PRIVATE);
		// Choosing 3G and Wi-Fi stores mode 2 and the row shows that choice.
		await(() -> PreferenceUtils.getTransferNetworkMode(upload) == 2 && both.equals(row(GROUP_AUTO_UPDATE, 2)));
	}
}
