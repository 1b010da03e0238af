package com.teltario.icam.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.RequestServiceGatewayResponse;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.RequestServiceGatewayHelper;
import net.obmevia.aws.api.helper.RequestTokenHelper;
import net.obmevia.utility.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebStorageStandIn;

/**
 * UploadModel against the web-storage stand-in: one queued item uploaded into its folder, and one
 * the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadModelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebStorageStandIn standIn;
	private Context ctx;
	private ApiConfig apicfg;
	private long folder;

	@Before
	public void setUp() throws Exception {
		standIn = new WebStorageStandIn(tmp.newFolder("cloud"));
		System.setProperty("webstorage.proxy", standIn.proxyUrl());
		standIn.addAccount("alice", "Secret");
		folder = standIn.addFolder("alice", WebStorageStandIn.ROOT, "iCam Upload");
		ctx = RuntimeEnvironment.getApplication();

		apicfg = new ApiConfig();
		apicfg.userid = "alice";
		// The account password is "Secret", but the hash is of the lower-case form, which is the
		// form WebStorageLoginTest expects login to store.
		apicfg.hashedPwd = MD5.encode("secret");
		// The gateway goes into the config before the token request, and that request gets the
		// same config. The token response also supplies the web relay.
		apicfg.ServiceGateway = ((RequestServiceGatewayResponse) new RequestServiceGatewayHelper().process(apicfg)).getServicegateway();
		RequestTokenResponse token = (RequestTokenResponse) new RequestTokenHelper().process(apicfg);
		apicfg.setToken(token.getToken());
		apicfg.setWebRelay(token.getWebrelay());
	}

	@After
	public void tearDown() {
		System.clearProperty("webstorage.proxy");
		standIn.stop();
	}

	private UploadItem queue(File file, long uploadFolder) {
		UploadItem ui = new UploadItem();
		ui.path = file.getAbsolutePath();
		ui.uploadFileName = file.getName();
		ui.size = file.length();
		ui.uptype = 3;
		ui.userid = "alice";
		ui.uploadFolder = uploadFolder;
		// With delAfterUpload at 1, the local clip is expected to be gone after a good upload and
		// kept after a refused one.
		ui.delAfterUpload = 1;
		UploadQueueHelper.insertUploadItem(ctx, ui);
		// Returns the row read back from the queue rather than ui, so the caller gets what was
		// stored, including the idx that the refusal test looks up.
		return UploadQueueHelper.getTopUploadQueueItem(ctx, "alice");
	}

	@Test
	public void uploadLandsInItsFolder() throws Exception {
		File clip = tmp.newFile("EMRG_0001.mp4");
		byte[] data = new byte[200 * 1024];
		// Byte i is i mod 256, so the 204800 bytes repeat a 0..255 ramp. The byte comparison then
		// catches shifted or reordered data, not just a wrong length.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		Files.write(clip.toPath(), data);
		// One-element arrays let the anonymous listener record the last percentage and the
		// finished file name.
		final int[] last = { -1 };
		final String[] done = { null };

		long id = new UploadModel(ctx, apicfg).upload(queue(clip, folder), true, new com.teltario.icam.unit.OnPrgressListener() {
			public void reportProgress(String upload, int percentage) {
				last[0] = percentage;
			}

			public void successUploadFile(String upload) {
				done[0] = upload;
			}

			public void cancelUploadFile(UploadItem item) {
			}
		});

		assertTrue(id > 0);
		assertArrayEquals(data, Files.readAllBytes(new File(standIn.folderDir(folder), "EMRG_0001.mp4").toPath()));
		assertEquals(100, last[0]);
		assertEquals("EMRG_0001.mp4", done[0]);
		assertFalse(clip.exists());
		// The success counter moves to 1, and the queue has nothing left to hand out.
		assertEquals(1, UploadQueueHelper.getSuccessCnt(ctx, "alice"));
		assertNull(UploadQueueHelper.getTopUploadQueueItem(ctx, "alice"));
	}

	@Test
	public void refusedUploadStaysQueuedWithServerStatus() throws Exception {
		File clip = tmp.newFile("EMRG_0002.mp4");
		Files.write(clip.toPath(), new byte[] { 1, 2, 3 });
		UploadItem ui = queue(clip, 4242);

		try {
			new UploadModel(ctx, apicfg).upload(ui, true, null);
			fail("no such folder");
		} catch (APIException e) {
			assertEquals(WebStorageStandIn.NOT_FOUND, e.status);
		}

		// The server's status is written onto the queued row, and the clip is not deleted.
		assertEquals(WebStorageStandIn.NOT_FOUND, UploadQueueHelper.getUploadQueueItem(ctx, ui.idx).status);
		assertTrue(clip.exists());
		// The refused item stays stored, yet it is no longer returned as the top of the queue.
		assertNull(UploadQueueHelper.getTopUploadQueueItem(ctx, "alice"));
	}
}
