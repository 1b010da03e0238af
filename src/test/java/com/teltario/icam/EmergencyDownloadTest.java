/*
 * Runs the emergency flow on a PhoneHost. PhoneNumbers serves the phone table the app queries, and
 * choose enters each contact both there and as a selected contact. Camera notifications then drive
 * the texts and the downloads. clip backdates each new emergency clip, so the test decides which
 * clip is newer. The single test checks the two texts, the first download, that only the newer
 * clip is fetched after the folder is emptied, an empty cache folder, and the progress and success
 * notifications.
 */
package com.teltario.icam;

import static org.junit.Assert.*;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.teltario.icam.database.ContactsInfo;
import com.teltario.icam.database.SelectedContactsDataSource;
import com.teltario.icam.settings.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The emergency job against the camera stand-in: "Start EMG Record" texts the chosen contacts;
 * "event_record_complete" and "emergency recording" fetch the EMRG clips and DownloadService
 * downloads those newer than the last one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Recorded.Notifications.class})
public class EmergencyDownloadTest {
	/** The phone's numbers: the columns sendEmergencySMS reads. */
	public static class PhoneNumbers extends ContentProvider {
		/**
		 * An in-memory SQLite database, since create(null) has no file behind it; its rows last
		 * only as long as this provider.
		 */
		private SQLiteDatabase db;

		@Override public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// contact_id and data1 are the column names behind Phone.CONTACT_ID and Phone.NUMBER,
			// which choose writes.
			db.execSQL("CREATE TABLE phones (contact_id TEXT, data1 TEXT)");
			return true;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every URI reads the one table; projection, selection and arguments pass through
			// unchanged, so the app's own filter applies as written.
			return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
		}
		@Override public Uri insert(Uri uri, ContentValues values) {
			db.insert("phones", null, values);
			return uri;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private PhoneHost host;

	@After
	public void tearDown() {
		host.stop();
		Recorded.clear();
	}

	// Adds an emergency clip and backdates its file by age ms; clip(60000), for example, makes it
	// one minute old.
	private String clip(long age) throws Exception {
		String name = host.camera.addEmergencyClip();
		new File(host.card, "DCIM/100MEDIA/" + name).setLastModified(System.currentTimeMillis() - age);
		return name;
	}

	// A contact exists in two places: a phone row in the provider, and a selected contact whose
	// mQueryId matches that row's contact_id; mUserName reuses the number.
	private void choose(String id, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		host.app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
		ContactsInfo info = new ContactsInfo();
		info.mQueryId = id;
		info.mUserName = number;
		SelectedContactsDataSource chosen = new SelectedContactsDataSource(host.app);
		chosen.open();
		chosen.insertAllContactsInfo(Arrays.asList(info));
		chosen.close();
	}

	@Test
	public void emergencyTextsContactsAndDownloadsNewClips() throws Exception {
		// Keeps the network-change receiver's own fetch out of this job: a mode the settings don't
		// offer takes its no-network branch when the Wi-Fi broadcast arrives.
		PreferenceUtils.setTransferNetworkMode(RuntimeEnvironment.getApplication().getSharedPreferences("id_upload_option", Context.MODE_PRIVATE), 0);
		host = new PhoneHost(true);
		host.storeAccount();
		// Registered under the contacts authority before any event, so the app's phone query
		// reaches PhoneNumbers.
		Robolectric.setupContentProvider(PhoneNumbers.class, ContactsContract.AUTHORITY);
		choose("4", "5550104");
		choose("7", "5550107");
		// The SMS option is set to 2 with this text, and every sent message must consist of
		// exactly this one part.
		PreferenceUtils.setSMSMessageOption(host.app.getSharedPreferences("id_sms_message", Context.MODE_PRIVATE), 2);
		PreferenceUtils.setSMSMessageInfo(host.app.getSharedPreferences("id_sms_message", Context.MODE_PRIVATE), "Crash at exit 12");
		File folder = new File(host.app.getFilesDir(), "iCam");
		host.launch();

		String first = clip(120000);
		host.camera.sendNotification("Start EMG Record");
		// Two chosen contacts, so two texts; their order isn't fixed, hence the set comparison.
		assertTrue(host.runUntil(() -> ShadowSms.sent.size() == 2, 5000));
		HashSet<String> to = new HashSet<String>();
		for (org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sms : ShadowSms.sent) {
			to.add(sms.getDestinationAddress());
			assertEquals(Arrays.asList("Crash at exit 12"), sms.getParts());
		}
		assertEquals(new HashSet<String>(Arrays.asList("5550104", "5550107")), to);

		// The first clip, two minutes old, must be downloaded into the app's iCam folder.
		host.camera.sendNotification("event_record_complete");
		assertTrue(host.runUntil(() -> new File(folder, first).exists(), 10000));

		// Once uploaded (removed here), an older clip is not fetched again; only a newer one is.
		assertTrue(new File(folder, first).delete());
		// newer is one minute old and older three, so they fall on either side of first's two
		// minutes.
		String newer = clip(60000);
		String older = clip(180000);
		host.camera.sendNotification("emergency recording");
		assertTrue(host.runUntil(() -> new File(folder, newer).exists(), 10000));
		// The condition is never true: this runs the host another half second so any second
		// download has time to appear before the folder is listed.
		host.runUntil(() -> false, 500);
		assertEquals(Arrays.asList(newer), Arrays.asList(folder.list()));
		assertFalse(new File(folder, older).exists());
		// The download must match the card's file in length.
		assertEquals(new File(host.card, "DCIM/100MEDIA/" + newer).length(), new File(folder, newer).length());
		assertEquals(0, new File(host.app.getCacheDir(), "iCam").list().length);
		boolean progress = false;
		for (Notification n : Recorded.notifications)
			progress |= n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100;
		assertTrue(progress);
		assertTrue(Recorded.notificationTexts().toString(), Recorded.notificationTexts().contains(
				host.app.getString(R.string.file_download_success, newer)));
	}
}
