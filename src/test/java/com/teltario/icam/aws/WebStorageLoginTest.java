package com.teltario.icam.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.teltario.icam.Globals;

import java.net.URL;

import net.obmevia.aws.api.ApiConfig;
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
 * Web-storage login (LoginHandler.doLogin) and the upload folders (ASUSWebstorage.findAllFolders)
 * against the web-storage stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebStorageLoginTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebStorageStandIn standIn;
	private Context ctx;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		standIn = new WebStorageStandIn(tmp.newFolder("cloud"));
		System.setProperty("webstorage.proxy", standIn.proxyUrl());
		standIn.addAccount("alice", "Secret");
		ctx = RuntimeEnvironment.getApplication();
		Globals.setCurrentContext(ctx);
		// Static login state survives from one test to the next, so logging out first gives each
		// test a fresh start.
		ASUSWebstorage.logout();
		prefs = ctx.getSharedPreferences(AWSPrefs._KEY, AWSPrefs._MODE);
	}

	@After
	public void tearDown() {
		System.clearProperty("webstorage.proxy");
		standIn.stop();
	}

	@Test
	public void loginFillsConfigAndPrefs() throws Exception {
		ApiConfig cfg = ASUSWebstorage.getApiCfg(true);

		assertEquals(LoginHandler.AAAStatus.OK, LoginHandler.doLogin(ctx, "alice", "Secret", null, true, cfg));

		String self = new URL(standIn.baseUrl()).getAuthority();
		assertEquals(self, cfg.ServiceGateway);
		assertEquals(self, cfg.getInfoRelay());
		assertEquals(self, cfg.getWebRelay());
		assertEquals(cfg.getToken(), prefs.getString("Token", null));
		// The token is 32 characters long, and the same value is stored under Token.
		assertEquals(32, cfg.getToken().length());
		assertEquals("alice", prefs.getString("Userid", null));
		// The stored hash is of the lower-case password, even though login was given "Secret".
		assertEquals(MD5.encode("secret"), prefs.getString("Password", null));
		assertEquals("Free", prefs.getString("PackageDisplay", null));
		assertEquals(self, prefs.getString("Inforelay", null));
	}

	@Test
	public void wrongPasswordOrUnknownUserIsNG() {
		assertEquals(LoginHandler.AAAStatus.NG, LoginHandler.doLogin(ctx, "alice", "secret!", null, true, ASUSWebstorage.getApiCfg(true)));
		assertEquals(LoginHandler.AAAStatus.NG, LoginHandler.doLogin(ctx, "bob", "Secret", null, true, ASUSWebstorage.getApiCfg(true)));
		// Neither failed login leaves a token in the preferences.
		assertFalse(prefs.contains("Token"));
	}

	@Test
	public void findAllFoldersFindsSyncFolderAndCreatesUploadFolder() throws Exception {
		long sync = standIn.addFolder("alice", WebStorageStandIn.ROOT, ApiConfig.SYNCFOLDERNAME);
		ApiConfig cfg = ASUSWebstorage.getApiCfg(true);
		assertEquals(LoginHandler.AAAStatus.OK, LoginHandler.doLogin(ctx, "alice", "Secret", null, true, cfg));

		ASUSWebstorage.findAllFolders();
		// findAllFolders finishes in the background. The loop polls up to 100 times at 100 ms,
		// about 10 s, until _success_login turns true, idling the main looper each round so
		// results posted to it can run.
		for (int i = 0; i < 100 && !ASUSWebstorage._success_login; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The upload folder must now exist inside the sync folder. Its id is kept both in the
		// static field and in the preferences.
		long upload = standIn.folderId("alice", sync, "iCam Upload");
		assertTrue(upload > 0);
		assertEquals(String.valueOf(sync), cfg.MySyncFolderId);
		assertEquals(String.valueOf(sync), prefs.getString("MySyncFolderId", null));
		assertEquals(upload, ASUSWebstorage._quick_upload_folder_id);
		assertEquals(upload, (long) AWSPrefs.getQuickFolderId(prefs));
	}
}
