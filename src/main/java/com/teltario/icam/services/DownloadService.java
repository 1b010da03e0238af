/*
 * Downloads video items, passed in a start intent as ObjectItem parcelables, into a subfolder of
 * the app's private files folder. Each item is streamed into a .tmp file in the matching cache
 * subfolder and renamed once complete. onStartCommand stores the array and starts one background
 * task. That task calls downloadEmergencyVideo per item and repeats while a newer array has
 * arrived; then it clears the notification, deletes leftover temp files and stops the service. The
 * time and name of the last finished item persist in shared preferences, and items not newer are
 * skipped. A bound client can stop work through cancelAllTasks.
 */
package com.teltario.icam.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.playback.bitmapfunUtil.AsyncTask;
import com.teltario.icam.settings.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class DownloadService extends Service {
    private String TAG = "DownloadService";
    
    private String outputPath;
    /**
     * Final destination folder, filesDir/<app_folder_name>. It is created in onCreate and serves
     * as the containment root for downloaded names.
     */
    private File privateFolder;
    /**
     * Holds in-progress .tmp downloads; getEmergencyTempFilesExist rebuilds the same path to find
     * leftovers.
     */
    private File privateCacheFolder;
    /**
     * Latest item array from a start command: replaced on every start, read by the running task
     * after each pass, and set to null in onDestroy.
     */
    private Parcelable [] mParcelables;
    private String applicationName;
    
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    private String mNotificationTitle;
    private String mDownloadSuccessed;
    private String mDownloading;
    /**
     * A single id for every post, so each progress update replaces the previous notification and
     * cancelNotification removes it.
     */
    private int id = 1;

    private List<Parcelable> parcelableList;
    
    private MyIBinder binder= new MyIBinder();
    private DownloadFileAsyncTask downloadFileAsyncTask;
    /**
     * Cancel flag shared between the service and the task thread; volatile so the read loop in
     * downloadEmergencyVideo sees a cancelAllTasks call without locking.
     */
    private volatile boolean isCancelled = false;
    
    /**
     * Intent extra key for the item array, and also the name of the preferences file holding the
     * last-download record.
     */
    public static final String DOWNLOAD_EMERGENCY = "download_emergency";
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before createPrivateDir and createCacheDir, which use applicationName as the
        // subfolder name.
        applicationName = getApplicationFolderName(getApplicationContext());
        outputPath = Environment.getExternalStorageDirectory()
                + File.separator + applicationName + File.separator + "DownloadFiles";
        createPrivateDir();
        createCacheDir();
        
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationTitle = getApplicationContext().getString(R.string.download_emergency_video);
        mDownloadSuccessed = getApplicationContext().getString(R.string.file_download_success);
        mDownloading = getApplicationContext().getString(R.string.file_downloading);
        
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; nothing is
        // started then, so such a restart does not resume downloads.
        if (intent != null) {
            mParcelables =
                    intent.getParcelableArrayExtra(DOWNLOAD_EMERGENCY);
            startDownload();
        }
        return START_STICKY;
    }

    public String getApplicationFolderName(Context context) {
        String appFolderName = "";
        appFolderName =
                context.getString(R.string.app_folder_name);
        return appFolderName;
    }

    private void createPrivateDir() {
        privateFolder = new File(getFilesDir(), applicationName);
        privateFolder.mkdirs();
    }

    private void createCacheDir() {
        privateCacheFolder = new File(getCacheDir(), applicationName);
        privateCacheFolder.mkdirs();
    }
    
    private class DownloadFileAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Clears the shared flag so a task created after cancelAllTasks is not stopped by the
         * earlier cancellation.
         */
        DownloadFileAsyncTask() {
            isCancelled = false;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            showNotification();
            
            boolean isDownload = true;
            // A local reference, so an array assigned by onStartCommand mid-pass does not change
            // the one being iterated; the reference check after the pass notices the switch.
            Parcelable [] tempParcelable = mParcelables;
            while (isDownload && !isCancelled()) {
                // Items run in array order, and each finished item raises the stored last time.
                // Example: with item times 300 then 200, once 300 is saved, 200 fails the date
                // check and is skipped.
                for (int i=0 ; i < tempParcelable.length;) {
                    downloadEmergencyVideo(i ,tempParcelable);
                    i++;
                }
                // Run another pass if the item list changed during downloading
                synchronized(this) {
                    // Any new array, even one with the same length as the one just processed,
                    // triggers another pass.
                    if (tempParcelable != mParcelables) {
                        tempParcelable = mParcelables;
                    } else {
                        isDownload = false;
                    }
                }
            }
            // Runs after the final pass whether it ended normally or by cancellation; stopSelf
            // then ends the service.
            cancelNotification();
            deleteAllTempFiles();
            
            stopSelf();
            return null;
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Also sets the shared flag, so a cancel from any path stops the byte loop in
            // downloadEmergencyVideo.
            isCancelled = true;
        }
    }
    
    /**
     * Only one task runs at a time. A start command that arrives while the task is RUNNING only
     * replaces mParcelables, and the running task picks up the new array through the array check
     * after its pass.
     */
    private void startDownload () {
        // A task that is not RUNNING is replaced by a new one rather than reused.
        if (downloadFileAsyncTask == null ||
                downloadFileAsyncTask.getStatus() != DownloadFileAsyncTask.Status.RUNNING) {
            downloadFileAsyncTask = new DownloadFileAsyncTask();
            // From Honeycomb on, the platform's thread pool executor is passed explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadFileAsyncTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                downloadFileAsyncTask.execute();
            }
        }
  }
    
    private void showNotification() {
    }
    
    /**
     * Fetches one item in this order: checks that its name stays inside both folders; skips it if
     * a same-sized file already exists or its time is not newer than the stored last time;
     * otherwise streams it into the .tmp file, renames it and records its name and time. An
     * IOException ends the item without a retry.
     */
    private void downloadEmergencyVideo(int i, Parcelable [] tempParcelables) {
        // Throws ClassCastException if the parcelable is not an ObjectItem.
        ObjectItem objectItem = (ObjectItem)tempParcelables[i];
        long remoteFileDate = objectItem.mTime;
        String titleName = objectItem.mFileName;

        File file = new File(privateFolder, titleName);
        String downloadFileName = titleName + ".tmp";
        File downloadFile = new File(privateCacheFolder, downloadFileName);
        // Canonical containment check: a name like ../x resolves outside the subfolder, and the
        // item is skipped with a log entry.
        if (!isInsideFolder(privateFolder, file)
                || !isInsideFolder(privateCacheFolder, downloadFile)) {
            Log.v(TAG, "downloadEmergencyVideo skipped titleName:" + titleName);
            return;
        }
        URLConnection conexion = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = objectItem.mUrl;
            conexion = url.openConnection();
            conexion.connect();
            // getContentLength returns -1 when the server sends no length; that case is finished
            // after the loop instead of at 100 percent.
            int lenghtOfFile = conexion.getContentLength();
            // A local file of the same length counts as already downloaded. With length -1 this
            // never matches, since a file length is never negative.
            if (file.exists() && file.length() == lenghtOfFile) {
                return;
            }

            // The stored time defaults to 0 when nothing is recorded. Example: with 1500 stored,
            // an item with time 1500 is skipped and one with 1501 is fetched.
            if (remoteFileDate <= getLastDownloadFileTime()) {
                Log.v(TAG, "remoteFile:" + titleName);
                Log.v(TAG, "remoteFileDate:" + remoteFileDate);
                Log.v(TAG, "LastDownloadFileTime:" + getLastDownloadFileTime());
                Log.v(TAG, "LastFileName:" + getLastDownloadFileName());
                return;
            }

            Log.v(TAG, "downloadEmergencyVideo titleName:" + titleName);
            // Opens a second stream on the URL for the body; the first connection only supplied
            // the length.
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(downloadFile);

            byte data[] = new byte[1024];

            long total = 0;
            int oldProgress = 0;
            int count;
            String content = String.format(mDownloading, titleName);

            // Reads in 1024-byte chunks. The cancel check follows the read, so after cancellation
            // at most one more chunk is read, and it is not written.
            while ((count = input.read(data)) != -1) {
                if (isCancelled) {
                    break;
                }
                total += count;

                // Integer percent of the known length: 3072 of 10000 bytes gives 30. An unknown
                // length leaves it at 0, so no update is posted inside the loop.
                int progress = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;

                output.write(data, 0, count);

                // Exactly 100 means every byte has arrived, so the temp file is renamed to the
                // final name, the finished notification posted and the item recorded as the last
                // download.
                if (progress == 100) {
                    content = String.format(mDownloadSuccessed, titleName);
                    downloadFile.renameTo(file);

                    sendNotification(content, progress);
                    setDownloadInfo(titleName, remoteFileDate);
                } else {
                    // Posts only when progress has risen more than 5 points since the last post:
                    // starting from 0, a value of 6 posts and 5 does not.
                    if (progress - oldProgress > 5) {
                        sendNotification(content, progress);
                        oldProgress = progress;
                    }
                }
            }

            output.flush();
            output.close();
            input.close();
            // Unknown-length downloads are completed here once the stream ends, unless cancelled;
            // cancelled downloads leave their .tmp file behind.
            if (lenghtOfFile < 0 && !isCancelled) {
                downloadFile.renameTo(file);
                sendNotification(String.format(mDownloadSuccessed, titleName), 100);
                setDownloadInfo(titleName, remoteFileDate);
            }

        } catch (IOException e) {
        } finally {
            // Closes streams left open when an exception or an early return skipped the explicit
            // closes above.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(input);
            IOUtils.close(conexion);
        }
        
        // Reached only after the transfer loop ran or an IOException was caught, since the early
        // returns above skip it; asks the media scanner to index the final file.
        scanFile(file);
        
    }
    
    /**
     * Appending the separator stops a sibling such as <folder>2/x from passing the prefix test; a
     * path that cannot be resolved counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    
    private void scanFile(File file) {
        Uri contentUri = Uri.fromFile(file);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(contentUri);
        getApplicationContext().sendBroadcast(mediaScanIntent);
    }
    
    /**
     * Posts under the shared id. At 100 it is a plain notification the user can dismiss; at 0 to
     * 99 it adds a progress bar and FLAG_ONGOING_EVENT, so it stays until replaced.
     * getNotification is the deprecated build call, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void sendNotification(CharSequence content, int progress) {

        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);

        Notification notification = null;
        
        if (progress == 100) {
            notification =  new Notification.Builder(this)
            .setContentTitle(mNotificationTitle)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentIntent(contentIntent)
            .getNotification();

        } else if (progress >= 0){
            notification =  new Notification.Builder(this)
            .setContentTitle(mNotificationTitle)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_launcher)
            .setProgress(100, progress, false)
            .setContentIntent(contentIntent)
            .getNotification();
            
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
        mNotifyManager.notify(id, notification);

    }
    
    private void cancelNotification() {
        // Removes whichever notification is posted under id, including a final success message.
        mNotifyManager.cancel(id);
    }
    
    /**
     * Both writes go to the download_emergency preferences file; the stored time is what later
     * date checks compare against.
     */
    private void setDownloadInfo(String fileName, long date) {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(DOWNLOAD_EMERGENCY, Context.MODE_PRIVATE);
        PreferenceUtils.setUploadFileDate(preferences, date);
        PreferenceUtils.setUploadFile(getApplicationContext().getSharedPreferences(DOWNLOAD_EMERGENCY, Context.MODE_PRIVATE), fileName);
    }
    
    private Long getLastDownloadFileTime() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(DOWNLOAD_EMERGENCY, Context.MODE_PRIVATE);
        return PreferenceUtils.getUploadFileDate(preferences);
    }

    private String getLastDownloadFileName() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(DOWNLOAD_EMERGENCY, Context.MODE_PRIVATE);
        return PreferenceUtils.getUploadFile(preferences);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }
    
    public class MyIBinder extends Binder {
        public Service getService () {
            return DownloadService.this;
        }
    }
    
    @Override
    public void onDestroy() {
        mParcelables = null;
    }
    
    /**
     * Does nothing when no task exists or it is already cancelled. Setting the flag before
     * cancel(true) makes an in-progress read loop stop at its next chunk.
     */
    public void cancelAllTasks() {
        if (downloadFileAsyncTask != null && !downloadFileAsyncTask.isCancelled()) {
            isCancelled = true;
            downloadFileAsyncTask.cancel(true);
        }
    }

    /**
     * Removes leftover .tmp files after a run; only names starting with EMRG are matched, so temp
     * files with other names remain.
     */
    private void deleteAllTempFiles() {
        File[] tempFiles = getEmergencyTempFilesExist();
        deleteAllFiles(tempFiles);
    }    
    
    /**
     * Null means the folder was not a directory, and nothing is deleted.
     */
    private void deleteAllFiles(File [] deleteFiles) {
        if (deleteFiles != null) {
            for (int i = 0 ; i < deleteFiles.length; i++) {
                if (deleteFiles[i].exists()) {
                    deleteFiles[i].delete();
                }
            }
        }
    }
    
    /**
     * Lists files in the cache-folder subfolder whose names start with "EMRG" and end with ".tmp".
     * Returns null when that folder is not a directory.
     */
    private File [] getEmergencyTempFilesExist() {
        // Rebuilds the cache subfolder path from the resource instead of using privateCacheFolder;
        // both resolve to cacheDir/<app_folder_name>.
        String applicationName = getApplicationContext().getResources().getString(
                R.string.app_folder_name);

        String outputPath = Environment
                .getExternalStorageDirectory() + File.separator + applicationName
                + File.separator + "DownloadFiles";

        File privateFolder = new File(getApplicationContext().getCacheDir(),
                applicationName);

        File[] fileList = null;
        if (privateFolder.isDirectory()) {
            fileList = privateFolder.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.startsWith("EMRG") && filename.endsWith(".tmp")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        return fileList;
    }

}
