package com.teltario.icam;

import static org.junit.Assert.*;

import android.content.Context;

import com.teltario.icam.aws.ASUSWebstorage;
import com.teltario.icam.aws.AWSService;
import com.teltario.icam.settings.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The cloud upload job against the web-storage stand-in: BackgroundWork.uploadAccountToCloud logs
 * in again, binds AWSService and uploads the downloaded emergency clips into the upload folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Recorded.Notifications.class, ShadowServiceIntents.class})
public class CloudUploadTest {
	private PhoneHost host;

	@After
	public void tearDown() {
		host.stop();
		// The process ends with the test: its link to this AWSService goes with it.
		ASUSWebstorage.awsInterface = null;
		Recorded.clear();
	}

	/** A downloaded emergency clip in the app's folder. */
	static byte[] downloaded(PhoneHost host, String name) throws Exception {
		File folder = new File(host.app.getFilesDir(), "iCam");
		folder.mkdirs();
		byte[] data = new byte[100 * 1024 + name.length()];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31 + name.length());
		Files.write(new File(folder, name).toPath(), data);
		return data;
	}

	@Test
	public void uploadsDownloadedClipsAndRemovesThem() throws Exception {
		// Keeps the network-change receiver's own upload out of this job: a mode the settings don't
		// offer takes its no-network branch when the Wi-Fi broadcast arrives.
		PreferenceUtils.setTransferNetworkMode(RuntimeEnvironment.getApplication().getSharedPreferences("id_upload_option", Context.MODE_PRIVATE), 0);
		host = new PhoneHost(false);
		long cloud = host.storeAccount();
		byte[] first = downloaded(host, "EMRG0001.mp4");
		byte[] second = downloaded(host, "EMRG0002.mp4");

		new BackgroundWork(host.app).uploadAccountToCloud();

		File up = host.webStorage.folderDir(cloud);
		// BindAWSServiceTask waits 5 s after its login before it binds.
		assertTrue(host.runUntil(() -> new File(host.app.getFilesDir(), "iCam").list().length == 0, 20000));
		assertArrayEquals(first, Files.readAllBytes(new File(up, "EMRG0001.mp4").toPath()));
		assertArrayEquals(second, Files.readAllBytes(new File(up, "EMRG0002.mp4").toPath()));
		assertTrue(host.runUntil(() -> Recorded.notificationTexts().contains(
				host.app.getString(R.string.upload_success, "EMRG0002.mp4")), 2000));
		// and the upload task ends (its flag is static, so a task left running would stop the next)
		assertTrue(host.runUntil(() -> !AWSService.isUploading, 5000));
	}
}
