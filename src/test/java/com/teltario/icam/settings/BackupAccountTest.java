package com.teltario.icam.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.teltario.icam.MainActivity;
import com.teltario.icam.PhoneHost;
import com.teltario.icam.R;
import com.teltario.icam.aws.AWSPrefs;
import com.teltario.icam.services.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.WebStorageStandIn;

import java.util.Collections;

/**
 * Backup settings: the web-storage account row, the auto-upload toggle and the first-launch
 * login, against the web-storage stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupAccountTest {
	private PhoneHost host;
	private SharedPreferences aws;

	@After
	public void tearDown() {
		host.stop();
	}

	private void start(boolean withCamera) throws Exception {
		host = new PhoneHost(withCamera);
		aws = host.app.getSharedPreferences(AWSPrefs._KEY, AWSPrefs._MODE);
	}

	private SettingsFragment settings(MainActivity activity) {
		((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(2);
		host.idle();
		return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("Settings");
	}

	private AlertDialog dialog(FragmentManager fm, String tag) {
		host.idle();
		return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		host.idle();
	}

	/** Fills in the login dialog shown under tag in fm, presses OK and waits for the login to end. */
	private void login(FragmentManager fm, String password) throws Exception {
		AlertDialog login = dialog(fm, "AWSAccountDialog");
		((EditText) login.findViewById(R.id.account_edit_text)).setText(PhoneHost.USER);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		click(login, AlertDialog.BUTTON_POSITIVE);
		// Done when the login task's progress dialog, or a dialog after it, has come and gone.
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != login
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing()), 10000));
	}

	private void accountRow(SettingsFragment settings, int option) {
		settings.onChildClick(null, null, SettingsFragment.GROUP_AUTO_UPDATE, 1, 0);
		AlertDialog account = dialog(settings.getChildFragmentManager(), "AWSAccountDialog");
		((RadioGroup) account.findViewById(0).getParent()).check(option);
		click(account, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void toggleAsksForLoginAndAccountRowLogsInAndOut() throws Exception {
		start(true);
		MainActivity activity = host.launch();
		// The network receiver's check reloads the account settings; a login then would be lost.
		host.afterNetworkReceiver();
		SettingsFragment settings = settings(activity);
		SharedPreferences upload = host.app.getSharedPreferences("id_upload_option", Context.MODE_PRIVATE);

		// No account stored: the auto-upload toggle asks for a login and turns on once it succeeds.
		ExpandableListView list = (ExpandableListView) settings.getView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(SettingsFragment.GROUP_AUTO_UPDATE, 0));
		list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.switch_btn).performClick();
		login(activity.getSupportFragmentManager(), PhoneHost.PASSWORD);
		// The login's folder search saves the account settings as it goes; a logout before it ends
		// can be written over.
		assertTrue(host.runUntil(() -> PreferenceUtils.getUploadOption(upload) == 1
				&& AWSPrefs.getQuickFolderId(aws) > 0, 5000));
		assertEquals(PhoneHost.USER, aws.getString("Userid", ""));

		// Log out (the second option, which names the account).
		accountRow(settings, 1);
		assertEquals("", aws.getString("Userid", ""));

		// A wrong password leaves no account; the right one stores it and finds the upload folder.
		accountRow(settings, 0);
		login(settings.getChildFragmentManager(), PhoneHost.PASSWORD + "!");
		assertEquals("", aws.getString("Userid", ""));
		accountRow(settings, 0);
		login(settings.getChildFragmentManager(), PhoneHost.PASSWORD);
		assertEquals(PhoneHost.USER, aws.getString("Userid", ""));
		assertTrue(host.runUntil(() -> AWSPrefs.getQuickFolderId(aws) > 0, 5000));
		long sync = host.webStorage.folderId(PhoneHost.USER, WebStorageStandIn.ROOT, "MySyncFolder");
		assertEquals(host.webStorage.folderId(PhoneHost.USER, sync, "iCam Upload"), (long) AWSPrefs.getQuickFolderId(aws));
	}

	@Test
	public void logoutDuringADownloadWarnsThenCancelsItAndLogsOut() throws Exception {
		start(true);
		host.storeAccount();
		MainActivity activity = host.launch();
		host.afterNetworkReceiver();
		ActivityManager.RunningServiceInfo download = new ActivityManager.RunningServiceInfo();
		download.service = new ComponentName(host.app, DownloadService.class);
		download.started = true;
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(download));

		accountRow(settings(activity), 1);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", aws.getString("Userid", ""));
	}

	@Test
	public void firstLaunchWithoutCameraLogsInThenAsksForNetworkMode() throws Exception {
		start(false);
		MainActivity activity = host.launch();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		login(activity.getSupportFragmentManager(), PhoneHost.PASSWORD);
		assertEquals(PhoneHost.USER, aws.getString("Userid", ""));
		AlertDialog mode = dialog(activity.getSupportFragmentManager(), "network mode");
		assertTrue(mode.isShowing());
		((RadioGroup) mode.findViewById(0).getParent()).check(1);
		click(mode, AlertDialog.BUTTON_POSITIVE);
		SharedPreferences upload = host.app.getSharedPreferences("id_upload_option", Context.MODE_PRIVATE);
		assertTrue(host.runUntil(() -> PreferenceUtils.getTransferNetworkMode(upload) == 2, 5000));
	}
}
