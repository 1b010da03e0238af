package com.teltario.icam.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.teltario.icam.PhoneHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BaiduUploadServiceTest {
	private PhoneHost host;

	@After
	public void tearDown() {
		host.stop();
		System.clearProperty("baidu.pcs.dir");
	}

	@Test
	public void startedWithFilesItLogsInUploadsDeletesThemAndStops() throws Exception {
		File pcs = Files.createTempDirectory("pcs").toFile();
		System.setProperty("baidu.pcs.dir", pcs.getPath());
		host = new PhoneHost(true);
		host.launch();
		File dir = Files.createTempDirectory("clips").toFile();
		File video = new File(dir, "a.mp4"), photo = new File(dir, "b.jpg");
		byte[] videoBytes = new byte[200 * 1024];
		// One non-zero byte at offset 4711 makes the byte comparison of the uploaded video check
		// content, not only length.
		videoBytes[4711] = 42;
		Files.write(video.toPath(), videoBytes);
		Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.US_ASCII));

		host.app.startService(new Intent(host.app, BaiduUploadService.class)
				.putExtra(BaiduUploadService.BAIDU_UPLOAD_SERVICE, new File[] { video, photo }));
		BaiduUploadService service = host.service(BaiduUploadService.class);
		// Waits up to 20 s for both local files to be gone and for the service to have stopped
		// itself.
		assertTrue(host.runUntil(() -> !video.exists() && !photo.exists() && shadowOf(service).isStoppedBySelf(), 20000));

		assertEquals("Login success", ShadowToast.getTextOfLatestToast());
		assertFalse(BaiduPrefs.getToken().isEmpty());
		assertArrayEquals(videoBytes, Files.readAllBytes(new File(pcs, "apps/pcstest_oauth/a.mp4").toPath()));
		assertEquals("jpeg", new String(Files.readAllBytes(new File(pcs, "apps/pcstest_oauth/b.jpg").toPath()), StandardCharsets.US_ASCII));
		// The condition is never true, so this just runs the host for 100 ms more before the
		// notification count is checked.
		host.runUntil(() -> false, 100);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}
}
