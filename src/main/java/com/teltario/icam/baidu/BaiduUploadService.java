/*
 * Android service that uploads the files passed in its start intent to Baidu and shows progress in
 * a notification. onStartCommand reads the file array only while none is held and hands it to
 * BaiduHelper, logging in first when no token is stored. The listener throttles notification
 * updates. On the final empty-tag success report it cancels the notification and stops the
 * service, and onDestroy clears the files so a later start can upload again.
 */
package com.teltario.icam.baidu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.aws.UploadItem;
import com.teltario.icam.unit.OnPrgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduUploadService extends Service {
	/**
	 * A single notification id, so each update replaces the previous notification.
	 */
	private  int id = 1;
	private NotificationManager mNotifyManager;
	public final static String BAIDU_UPLOAD_SERVICE = "baidu_upload_service";
	
	/**
	 * Non-null while an upload is in progress; further start commands during that time do not
	 * start another upload.
	 */
	private Object[] mFiles;
	private String mNotificationTitle;

	OnPrgressListener listener = new OnPrgressListener() {

		// Last percentage posted, shared across all files of the upload.
		int current = 0;

		@Override
		public void reportProgress(String fileName, int progress) {
			// Posts at 0, or when progress exceeds the last posted value by more than 3 points:
			// from 10, a report of 13 is skipped and 14 posts. A report of 0 always posts and
			// resets the threshold for the next file.
			if (progress == 0 || progress > current + 3) {
				String content = "Upload file :" + fileName;
				sendNotification(content, progress);
				current = progress;
			}

		}

		@Override
		public void successUploadFile(String tag) {
			// Only the final success report, which carries an empty tag, ends the service.
			if (tag != null && tag.length() > 0)
				return;
			cancelNification();
			stopSelf();
		}

		@Override
		public void cancelUploadFile(UploadItem _ui) {
		}
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Context context = getApplicationContext();
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationTitle = getApplicationContext().getString(R.string.upload_to_baidu);
		// A null intent stops the service at once without uploading.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if(mFiles == null){
			// The extra must be an Object array whose elements are Files; startUpload casts each
			// one.
			mFiles = (Object[]) intent.getSerializableExtra(BAIDU_UPLOAD_SERVICE);
			startUpload();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	protected void startUpload() {
		List<File> fileList = new ArrayList<File>();
		
		for(int i=0;i<mFiles.length;i++){
			fileList.add((File) mFiles[i]);
		}
		
		// Nothing else in the app logs in; test_upload needs the stored token, so without one the
		// upload starts once the login has stored it.
		if (BaiduPrefs.getToken() == null)
			BaiduHelper.test_login(fileList, listener);
		else
			BaiduHelper.test_upload(fileList, listener);
	}
	
	private void sendNotification(CharSequence content, int percentage) {
		Notification notification = null;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);
		// A negative percentage gives a notification without a progress bar; BaiduHelper's
		// computed percentages go through the first branch when not negative.
		if (percentage >= 0) {
			notification = new Notification.Builder(this)
					.setContentTitle(mNotificationTitle)
					.setContentText(content)
					.setSmallIcon(R.drawable.ic_launcher)
					.setProgress(100, percentage, false)
					.setContentIntent(contentIntent).getNotification();
		} else {
			notification = new Notification.Builder(this)
					.setContentTitle(mNotificationTitle)
					.setContentText(content)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(contentIntent).getNotification();

		}
		mNotifyManager.notify(id, notification);
	}	
	
	private void cancelNification() {
		mNotifyManager.cancel(id);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		// Clearing the files lets the next start command begin a new upload.
		mFiles = null;
	}
}
