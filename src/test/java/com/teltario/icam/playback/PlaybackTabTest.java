package com.teltario.icam.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantanex.device.hardware.LantanexCR38;
import com.teltario.icam.DVRDevice;
import com.teltario.icam.MainActivity;
import com.teltario.icam.PhoneHost;
import com.teltario.icam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The playback tab's jobs, run from MainActivity against the camera stand-in: the camera's and
 * the phone's lists, showing and playing, delete, download and share.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTabTest {
	/**
	 * This is the folder of the camera's media on its card, and also the path part of the camera
	 * URLs.
	 */
	private static final String MEDIA = "DCIM/100MEDIA/";
	private PhoneHost host;
	private MainActivity activity;
	private PlaybackFragment playback;
	private FragmentTabHost subTabs;

	@After
	public void tearDown() {
		host.stop();
	}

	private File onCard(String name) {
		return new File(host.card, MEDIA + name);
	}

	private File downloadFiles() {
		// Files copied to the phone live here, and the phone sub-tab lists this directory.
		return new File(Environment.getExternalStorageDirectory(), "iCam/DownloadFiles");
	}

	private String url(String name) {
		// This is the card file's HTTP URL on the camera. Shadow media info and frames must be
		// registered under exactly this string to be found.
		return "http://" + LantanexCR38.ADDRESS + "/" + MEDIA + name;
	}

	/** Launches the app and opens the playback tab. */
	private void launch() throws Exception {
		activity = host.launch();
		((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(1);
		host.idle();
		playback = (PlaybackFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getResources().getStringArray(R.array.maintab_array)[1]);
		subTabs = (FragmentTabHost) playback.getView().findViewById(R.id.playbackTabHost);
	}

	/** Opens a sub-tab (0 videos, 1 photos, 2 phone) and waits for its list to hold count rows. */
	private BaseListView open(int subTab, int count) throws Exception {
		subTabs.setCurrentTab(subTab);
		host.idle();
		// Sub-tab fragments are children of the playback fragment, tagged with subplayback_array
		// entries.
		Fragment list = playback.getChildFragmentManager()
				.findFragmentByTag(activity.getResources().getStringArray(R.array.subplayback_array)[subTab]);
		BaseListView view = (BaseListView) list.getView();
		// Lists load in the background, so the row count is polled for up to 20 s.
		assertTrue(host.runUntil(() -> view.getAdapter().getCount() == count, 20000));
		return view;
	}

	private static View row(ListView list, int position) {
		// With no convertView, the adapter builds a fresh row, so reads never see a recycled one.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.playback_preview_title)).getText().toString();
	}

	private View view(int id) {
		return playback.getView().findViewById(id);
	}

	/** Clicks a row the way a tap does, and waits until its item is loaded. */
	private void select(BaseListView list, int position) throws Exception {
		list.performItemClick(row(list, position), position, position);
		// The progress bar going GONE marks the selected item as loaded; it is polled for up to 20
		// s.
		assertTrue(host.runUntil(() -> view(R.id.progressBar).getVisibility() == View.GONE, 20000));
	}

	private boolean hasBitmap(View row) throws Exception {
		ImageView thumbnail = (ImageView) row.findViewById(R.id.playback_preview_img);
		// A row counts as having its thumbnail once its image holds a BitmapDrawable, polled for
		// up to 10 s.
		return host.runUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable, 10000);
	}

	@Test
	public void listsShowCameraFilesNewestFirstAndPhoneFilesWithThumbnails() throws Exception {
		host = new PhoneHost(true);
		String older = host.camera.addVideo();
		String newer = host.camera.addVideo();
		String emergency = host.camera.addEmergencyClip();
		String photo1 = host.camera.addPhoto();
		String photo2 = host.camera.addPhoto();
		// Now is truncated to whole seconds, then one hour is taken off, so every time set below
		// is a whole second in the past. For example, 7200456 ms becomes 7200000 and then 3600000.
		long t = System.currentTimeMillis() / 1000 * 1000 - 3600000;
		onCard(older).setLastModified(t - 120000);
		onCard(newer).setLastModified(t);
		onCard(emergency).setLastModified(t - 60000);
		onCard(photo1).setLastModified(t);
		onCard(photo2).setLastModified(t - 60000);
		// The older clip in a later folder: folders list last first, each newest first.
		File later = new File(host.card, "DCIM/101MEDIA");
		later.mkdirs();
		// The clip, its _thm low-resolution copy and its .nmea file move together.
		for (String name : new String[] {older, older.replace(".mp4", "_thm.mp4"), older.replace(".mp4", ".nmea")})
			assertTrue(onCard(name).renameTo(new File(later, name)));
		File dir = downloadFiles();
		dir.mkdirs();
		Files.copy(onCard(photo1).toPath(), new File(dir, "IMG0001.jpg").toPath());
		Files.write(new File(dir, "FILE0009.mp4").toPath(), new byte[64]);
		new File(dir, "FILE0009.mp4").setLastModified(t);
		// FILE0009.mp4 at t is newer than IMG0001.jpg at t-60000, so it lists first.
		new File(dir, "IMG0001.jpg").setLastModified(t - 60000);
		// notes.txt is the one file left out of the phone list, which should hold 2 rows.
		Files.write(new File(dir, "notes.txt").toPath(), new byte[1]);
		// A frame of the newest clip's low-resolution file, as the media framework would decode it.
		ShadowMediaMetadataRetriever.addFrame(url(newer.replace(".mp4", "_thm.mp4")), new HashMap<String, String>(),
				1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
		launch();

		BaseListView videos = open(0, 3);
		// older comes first, alone in 101MEDIA. Then 100MEDIA follows, newer at t before emergency
		// at t-60000.
		assertEquals(Arrays.asList(older, newer, emergency),
				Arrays.asList(title(videos, 0), title(videos, 1), title(videos, 2)));
		// Row 1 is the newer clip, whose frame was registered above.
		assertTrue(hasBitmap(row(videos, 1)));

		BaseListView photos = open(1, 2);
		// photo1 at t lists before photo2 at t-60000.
		assertEquals(photo1, title(photos, 0));
		assertEquals(photo2, title(photos, 1));
		assertTrue(hasBitmap(row(photos, 0)));

		BaseListView phone = open(2, 2);
		assertEquals("FILE0009.mp4", title(phone, 0));
		assertEquals("IMG0001.jpg", title(phone, 1));
		assertTrue(hasBitmap(row(phone, 1)));
	}

	@Test
	public void selectedPhotoIsShownAndVideoPlaysUntilTheCameraIsGone() throws Exception {
		host = new PhoneHost(true);
		String video = host.camera.addVideo();
		host.camera.addPhoto();
		// The player streams the clip's _thm.mp4 URL, so the 65000 ms duration is registered for
		// that URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(video.replace(".mp4", "_thm.mp4"))),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		launch();

		select(open(1, 1), 0);
		// A photo is shown without the block view and without the big play button.
		assertTrue(playback.player.isPlayPhotoStatus());
		assertEquals(View.GONE, view(R.id.blockview).getVisibility());
		assertEquals(View.GONE, view(R.id.playback_btn).getVisibility());

		select(open(0, 1), 0);
		assertEquals(View.VISIBLE, view(R.id.playback_btn).getVisibility());
		view(R.id.playback_btn).performClick();
		// 2.5 s of main-looper time plays 2500 ms, which the label shows as 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		SeekBar seekBar = (SeekBar) view(R.id.seekBar);
		TextView time = (TextView) view(R.id.lblCurrentPosition);
		assertEquals(View.VISIBLE, view(R.id.playcontrol).getVisibility());
		// The seek bar's maximum is the clip's 65000 ms.
		assertEquals(65000, seekBar.getMax());
		assertEquals("00:02", time.getText().toString());

		// Pause with the toggle, then seek while paused.
		view(R.id.play_media_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// While paused, two more seconds leave the label at 00:02.
		assertEquals("00:02", time.getText().toString());
		// A user seek to 30000 ms moves the label to 00:30 even though playback is paused.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
		assertEquals("00:30", time.getText().toString());

		// The camera goes; once the app has given it up, play asks for the camera again.
		host.camera.stop();
		assertTrue(host.runUntil(() -> !DVRDevice.isConnected(), 20000));
		// A device-not-found dialog may already be up from the disconnect. Dismissing it means the
		// dialog checked next can only come from the play click.
		DialogFragment dialog = host.deviceNotFoundDialog(activity);
		if (dialog != null) {
			dialog.dismiss();
			host.idle();
		}
		view(R.id.play_media_btn).performClick();
		assertNotNull(host.deviceNotFoundDialog(activity));
	}

	@Test
	public void ofRowsClickedInQuickSuccessionTheLastIsShown() throws Exception {
		host = new PhoneHost(true);
		String slow = host.camera.addPhoto();
		host.camera.addPhoto();
		CountDownLatch held = new CountDownLatch(1);
		host.camera.holdFile(slow, held);
		launch();
		BaseListView photos = open(1, 2);
		int first = slow.equals(title(photos, 0)) ? 0 : 1, last = 1 - first;

		// The first row's photo is still on its way when the second row is clicked and shown.
		photos.performItemClick(row(photos, first), first, first);
		// The held photo's load is still blocked on the latch when this second row is selected and
		// shown.
		select(photos, last);
		// Releasing the latch lets the first photo's load finish only after the second photo is
		// shown.
		held.countDown();
		assertTrue(hasBitmap(row(photos, first)));
		// Another 500 ms gives any late result of the first load time to reach the player.
		host.runUntil(() -> false, 500);
		View shown = row(photos, last);
		assertTrue(hasBitmap(shown));
		// The player's bitmap is the one of the last row clicked, not the one that finished last.
		assertSame(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.playback_preview_img)).getDrawable()).getBitmap(),
				ReflectionHelpers.getField(playback.player, "mBitmap"));
	}

	@Test
	public void deleteRemovesTheFileFromTheCameraAndFromThePhone() throws Exception {
		host = new PhoneHost(true);
		String video = host.camera.addVideo();
		String kept = host.camera.addVideo();
		File dir = downloadFiles();
		dir.mkdirs();
		File phoneFile = new File(dir, "FILE0001.mp4");
		Files.write(phoneFile.toPath(), new byte[64]);
		launch();

		BaseListView videos = open(0, 2);
		// Finds which row holds the clip to delete.
		int position = title(videos, 0).equals(video) ? 0 : 1;
		row(videos, position).findViewById(R.id.deleted_btn).performClick();
		// Confirms the delete in the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		// The row leaves the list right after the dialog, but the card file goes later, so its
		// removal is polled.
		assertEquals(1, videos.getAdapter().getCount());
		assertEquals(kept, title(videos, 0));
		assertTrue(host.runUntil(() -> !onCard(video).exists(), 20000));
		assertTrue(onCard(kept).exists());

		BaseListView phone = open(2, 1);
		row(phone, 0).findViewById(R.id.deleted_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(0, phone.getAdapter().getCount());
		assertTrue(host.runUntil(() -> !phoneFile.exists(), 20000));
	}

	/** Picks an entry of the download dialog the list's download button opens; waits for its progress to close. */
	private ProgressDialog download(int choice) throws Exception {
		view(R.id.up_download_btn).performClick();
		host.idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's choice list is the second child of the view group that holds its title.
		ListView choices = (ListView) ((android.view.ViewGroup) menu.findViewById(R.id.title_name).getParent()).getChildAt(1);
		choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
		// Picking an entry opens a ProgressDialog; the helper waits up to 20 s for it to close.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(host.runUntil(() -> !progress.isShowing(), 20000));
		return (ProgressDialog) progress;
	}

	@Test
	public void downloadsLandInDownloadFilesAndAFailedOneLeavesNoFile() throws Exception {
		host = new PhoneHost(true);
		String video = host.camera.addVideo();
		String photo = host.camera.addPhoto();
		launch();

		select(open(0, 1), 0);
		String low = video.replace(".mp4", "_thm.mp4");
		// For a video, entry 0 fetches the low-resolution _thm copy and entry 1 the full clip.
		// Each must match its card file byte for byte.
		assertEquals(100, download(0).getProgress());
		assertArrayEquals(Files.readAllBytes(onCard(low).toPath()),
				Files.readAllBytes(new File(downloadFiles(), low).toPath()));
		download(1);
		assertArrayEquals(Files.readAllBytes(onCard(video).toPath()),
				Files.readAllBytes(new File(downloadFiles(), video).toPath()));

		select(open(1, 1), 0);
		// For a photo, entry 0 fetches the photo itself.
		assertEquals(100, download(0).getProgress());
		assertArrayEquals(Files.readAllBytes(onCard(photo).toPath()),
				Files.readAllBytes(new File(downloadFiles(), photo).toPath()));

		// The full clip is gone from the card: nothing lands under its name.
		new File(downloadFiles(), video).delete();
		select(open(0, 1), 0);
		// The file is deleted after selecting, so the list still offers the clip when entry 1 is
		// picked.
		onCard(video).delete();
		download(1);
		assertFalse(new File(downloadFiles(), video).exists());
	}

	@Test
	public void sharingAPhoneFileSendsIt() throws Exception {
		host = new PhoneHost(true);
		File dir = downloadFiles();
		dir.mkdirs();
		File photo = new File(dir, "IMG0001.jpg");
		Files.write(photo.toPath(), new byte[64]);
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		// Registers one activity that accepts ACTION_SEND for image types, so the share dialog
		// should list exactly one app.
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(mail, filter);
		launch();

		select(open(2, 1), 0);
		view(R.id.up_download_btn).performClick();
		host.idle();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		ListView apps = (ListView) ((android.view.ViewGroup) share.findViewById(R.id.title_name).getParent()).getChildAt(1);
		assertEquals(1, apps.getAdapter().getCount());
		apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
		// The share starts that activity with the phone file's Uri as the stream.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(mail, sent.getComponent());
		assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
