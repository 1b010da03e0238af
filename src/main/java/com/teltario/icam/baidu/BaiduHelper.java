/*
 * Uploads local files to Baidu PCS under one app folder, logging in through Baidu OAuth first when
 * needed. test_login stores the token and then chains into test_upload. test_upload reads the
 * token back from BaiduPrefs and uploads each file in turn on a new background thread through
 * test_uploadFiles. The OnPrgressListener receives progress, one success report per confirmed file
 * carrying its name, and a final report with an empty name after the loop.
 */
package com.teltario.icam.baidu;

import android.os.Handler;
import android.widget.Toast;

import com.teltario.icam.Globals;
import com.teltario.icam.unit.OnPrgressListener;
import com.baidu.oauth.BaiduOAuth;
import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;

import java.io.File;
import java.util.List;

public class BaiduHelper {
	
	private final static String mbApiKey = "YOUR_BAIDU_API_KEY";
	private final static String mbRootPath = "/apps/pcstest_oauth";
	/**
	 * Shared static token, written by both the login callback and test_upload.
	 */
	private static String mbOauth = "";
	private static Handler mbUiThreadHandler = new Handler();
	
	public static void test_login(final List<File> files, final OnPrgressListener listener)	{
		 final BaiduOAuth baiduOAuth = new BaiduOAuth();
		 baiduOAuth.startOAuth(Globals.g_RootContext, mbApiKey,new String[]{"basic", "netdisk"}, new BaiduOAuth.OAuthListener() {
			 
			 @Override
			 public void onException(String msg) {
				 Toast.makeText(Globals.g_RootContext, "Login failed "+msg, Toast.LENGTH_SHORT).show();
			 }
			 
			 @Override
			 public void onComplete(BaiduOAuth.BaiduOAuthResponse response) {
				 // A null response ends the login with no message and no upload.
				 if(null != response){
					 mbOauth = response.getAccessToken();
					 // Persisted so that test_upload, which rereads the token from prefs, can use
					 // it now and later.
					 BaiduPrefs.setTokenValue(mbOauth);
					 Toast.makeText(Globals.g_RootContext, "Login success", Toast.LENGTH_SHORT).show();
					 test_upload(files, listener);
				 }
			 }
			 
			 @Override
			 public void onCancel() {
				 Toast.makeText(Globals.g_RootContext, "Login cancelled", Toast.LENGTH_SHORT).show();
			 }

		 });
	}
	
	public static void test_upload(final List<File> files, final OnPrgressListener listener)	{
		// Null when no token has been stored; then no thread starts and the listener gets no
		// calls.
		mbOauth = BaiduPrefs.getToken();
		
		if(mbOauth != null)	{
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					BaiduPCSClient api = new BaiduPCSClient();
					api.setAccessToken(mbOauth);
					
					// Files upload one after another on this thread; a file that fails does not
					// stop the loop.
					for(File file : files){
						test_uploadFiles(api, file, listener);
					}
					listener.successUploadFile("");
				}
			});
			
			t.start();
		}
	}
	
	public static void test_uploadFiles(BaiduPCSClient api, final File file, final OnPrgressListener listener)
	{
		BaiduPCSActionInfo.PCSFileInfoResponse response = api.uploadFile(file.getAbsolutePath(), mbRootPath + '/' + file.getName(), new BaiduPCSStatusListener() {

			@Override
			public void onProgress(final long bytes, final long total) {
				// For example, 512 of 2048 bytes gives 0.25, which becomes 25.
				int percent = (int) (((float) bytes / total) * 100);
				listener.reportProgress(file.getName(), percent);
			}

			@Override
			public long progressInterval() {
				return 1000;
			}
			
		});
		// Success requires a response whose status has errorCode 0; otherwise the local file is
		// kept and no per-file report is sent.
		if (response != null && response.status != null && response.status.errorCode == 0) {
			// the local file is removed once the server confirms the upload
			if(file.exists() && file.isFile()){
				try {
					file.delete();
				} catch (Exception e) {
				}
			}
			listener.successUploadFile(file.getName());
		}
	}
}
