/*
 * Runs a background Android service that uploads the logged-in user's queued items one at a time,
 * posts progress and success notifications, and offers queue and control calls to bound clients
 * through a binder stub. onCreate or startUpload loads the user config and launches
 * StartUploadTask. Its loop pulls the top queue item through nextUpload and itemUpload until the
 * queue empties, an error occurs, the device goes offline, space runs out, or isUploading is
 * cleared. The static fields isUploading, uploadingItem, isSpaceEnough and uploadCnt are shared
 * between the service, its worker thread and any other class that reads them. Pausing marks the
 * current item and cancels the task; a restart request makes onCancelled start a fresh task.
 */
package com.teltario.icam.aws;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.unit.OnPrgressListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.exception.APIException;

public class AWSService extends Service {
	private static final String TAG = "AWSService";

	/**
	 * startUploadTask sets this to true before the task runs. Clearing it, from pause, offline or
	 * out-of-space handling, makes the loop exit after the current item.
	 */
	public static boolean isUploading = false;

	/**
	 * Item being uploaded right now. nextUpload sets it; itemUpload's finally block, pause and
	 * onCancelled clear it, so pause can write its status back to the queue.
	 */
	public static UploadItem uploadingItem = null;
	/**
	 * Checked on each loop pass; when false the task stops with result 1, so onPostExecute treats
	 * it like an empty queue. startUploadTask resets it to true.
	 */
	public static boolean isSpaceEnough = true;
	/**
	 * Holds the counts returned by getAllStatusCnt. Index 0 is then replaced by the success count
	 * and incremented after each upload that returns a positive value.
	 */
	public static int[] uploadCnt = {0,0,0};

	private static int totalCount;

	private ApiConfig apicfg = null;

	private Context ctx;

	/**
	 * Set only by restartUploadTask and cleared by startUploadTask; onCancelled reads it to decide
	 * whether to start a new task after a cancel.
	 */
	private boolean toRestart = false;

	private NotificationManager mNotificationManager = null;
	/**
	 * Progress, success and custom notifications all use this one ID, so each new one replaces the
	 * last and a single cancel clears it.
	 */
	private static final int NOTIFY_ID = R.drawable.upload_done;

	private final IBinder mBinder = new ServiceStub(this);

    @Override
    public void onCreate() {
    	super.onCreate();
        ctx = AWSService.this;
        if(mNotificationManager == null)
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        apicfg = ASUSWebstorage.getApiCfg(false);

        // Uploads resume on creation only when a config with a user id exists and that user's
        // queue has a top item.
        if(apicfg != null && apicfg.userid != null && UploadQueueHelper.getTopUploadQueueItem(ctx.getApplicationContext(), apicfg.userid) != null){
            startUploadTask();
        }
    }



	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}


	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}



    /**
     * Inserts each item into the persistent queue in list order without starting an upload, and
     * returns true whatever the inserts do.
     */
    public boolean addUploadItemList(List<UploadItem> uiList) {
    	
    	Iterator<UploadItem> items = uiList.iterator();
    	while(items.hasNext()){
    		UploadItem ui = items.next();
    		UploadQueueHelper.insertUploadItem(ctx.getApplicationContext(), ui);
    	}
    	
    	return true;
    }

    public boolean addUploadItem(UploadItem ui) {
    	UploadQueueHelper.insertUploadItem(ctx.getApplicationContext(), ui);
    	
    	return true;
    }

    public void clearUploadQueue(String userid) {
    	UploadQueueHelper.clearUploadQueue(ctx.getApplicationContext(), userid);
    }

    public void startUpload() {
    	startUploadTask();
    }

    public void pauseUpload() {
    	pauseUploadTask();
    }

    public void restartUpload() {
    	restartUploadTask();
    }

    public void clearNotification() {
        mNotificationManager.cancel(R.drawable.upload_done);
    }
    
    /**
     * Goes through onDestroy, which calls stopSelf; onPostExecute calls this after every finished
     * run.
     */
    public void resetService(){
    	onDestroy();
    }
    
    /**
     * Posts under the shared ID; when starActivity is given, tapping opens it through a
     * PendingIntent with request code 0 and no flags.
     */
    public void updateNotification(int idIcon, CharSequence title,
			CharSequence text, Class starActivity) {
		// The PendingIntent to launch our activity if the user selects this notification
		
		Notification.Builder mNotificationBuilder = new Notification.Builder(ctx);
		mNotificationBuilder.setSmallIcon(idIcon)
				.setContentTitle(title).setContentText(text);
		
		if(starActivity != null){
			Intent anotherIntent = new Intent(ctx,starActivity);
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, anotherIntent, 0);
			mNotificationBuilder.setContentIntent(contentIntent);
		}
		
		mNotificationManager.notify(NOTIFY_ID, mNotificationBuilder.getNotification());
	}
	

    private StartUploadTask uploadTasker;

    private void startUploadTask(){

    	// Clearing toRestart first means a restart request is used once, so the next cancel just
    	// stops instead of looping.
    	toRestart = false;
    	// Does nothing while a run is active, so repeated start calls cannot launch a second loop.
    	if(!isUploading){
    		isSpaceEnough = true;
    		apicfg = ASUSWebstorage.getApiCfg(false);

    		uploadCnt = UploadQueueHelper.getAllStatusCnt(ctx.getApplicationContext(), apicfg.userid);
			for(int cnt:uploadCnt)
				Log.v(TAG,"uploadCnt:"+cnt);

			// Index 0 becomes the success count, e.g. counts {0,3,1} with 5 successes become
			// {5,3,1}.
			uploadCnt[0] = UploadQueueHelper.getSuccessCnt(ctx.getApplicationContext(), apicfg.userid);
			// Set before execute so the task's while loop sees true on its first pass.
			isUploading = true;
			// On API 11 and later the thread pool executor is chosen so this task runs alongside
			// other AsyncTasks instead of waiting behind them on the serial executor.
			if (Build.VERSION.SDK_INT >= 11){
				uploadTasker = (StartUploadTask) new StartUploadTask(apicfg).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
			}else{
				uploadTasker = (StartUploadTask) new StartUploadTask(apicfg).execute((Void)null);
			}
    	}
    }

    private void pauseUploadTask() {

    	// have not finished uploading
    	if(isUploading && uploadTasker != null && uploadTasker.isCancelled() == false) {

    		UploadItem item = uploadingItem;
    		if(item != null) {
    			// The current item is written back with status -2 and its file name and id; the
    			// running upload is not awaited.
    			UploadQueueHelper.updateItemStatus(ctx.getApplicationContext(), item.idx, -2, item.uploadFileName, item.uploadFileId);
    		}

    		uploadingItem = null;
    		// Clearing the flag ends the loop after the current pass even if the interrupt from
    		// cancel(true) does not stop the upload.
    		isUploading = false;

    		// cancel(true) interrupts the worker thread and sends completion to onCancelled
    		// instead of onPostExecute.
    		uploadTasker.cancel(true);
    		cancelNotification();
			stopSelf();
    	}

    }

    private void restartUploadTask() {
    	// toRestart must be set before pausing, because onCancelled reads it after the cancel.
    	toRestart = true;
    	pauseUploadTask();
    }



    /**
     * Runs on the main thread when the task returns 1: clears the flag and notification, cancels
     * any live task, then calls deleteAllUploadedUploadItem for the user.
     */
    private void queueEmpty(){

    	isUploading = false;
        mNotificationManager.cancel(R.drawable.upload_done);

        if(uploadTasker != null && uploadTasker.isCancelled() == false) {
		    uploadTasker.cancel(true);
        }
        
        UploadQueueHelper.deleteAllUploadedUploadItem(ctx.getApplicationContext(), apicfg.userid);
    }
    
    /**
     * Returns true to end the loop when the user has no top item or when fetching or uploading
     * threw any exception; the task then finishes with result 1.
     */
    private boolean nextUpload(ApiConfig apicfg, boolean isAutoRename) {

    	boolean isQueueEnpty = false;

    	try {


    		UploadItem ui = UploadQueueHelper.getTopUploadQueueItem(ctx.getApplicationContext(), apicfg.userid);


    		if(ui != null) {
    			// start upload
    			uploadingItem = ui;
    			itemUpload(apicfg, ui, isAutoRename);

    		}
    		else {
    			uploadingItem = null;
    			isQueueEnpty = true;
    		}
    	}
    	catch(Exception e) {
			Log.d(TAG, e.toString());
		isQueueEnpty = true;
    	}

    	return isQueueEnpty;
    }

    /**
     * Always returns true, and nextUpload ignores the result. An upload happens only when the
     * config has a user id and service gateway, uploadFolder is not negative and the device is
     * online; otherwise the queue is left untouched.
     */
    private boolean itemUpload(ApiConfig apicfg, UploadItem ui, boolean isAutoRename) {

    	
    	boolean rtnDone = true;
		Log.v(TAG,"itemUpload :" + ui.path);
    	
    	if(apicfg != null && apicfg.userid != null && apicfg.ServiceGateway != null) {
    		if(ui != null) {
    			if(ui.uploadFolder >= 0) {
    				if(ASUSWebstorage.haveInternet(null)) {

    					UploadModel uploadModel = new UploadModel(ctx, apicfg) {
							protected void reportProgress(UploadItem ui, int percentage) {

								super.reportProgress(ui, percentage);
							}

							protected void successUploadFile(UploadItem ui) {
								super.successUploadFile(ui);
								Log.v(TAG,"successUploadFile :" + ui);

							}

							protected void cancelUploadFile(UploadItem ui) {
								super.cancelUploadFile(ui);


							}
						};
						
						// Throttles notifications: a new one is posted only when the percentage
						// rises more than one point past the last posted value, e.g. after 10 the
						// next post is at 12, not 11.
						OnPrgressListener listener = new OnPrgressListener() {
							int current = 0;
							@Override
							public void reportProgress(String fileName, int percentage) {
								if(percentage > current + 1)
								{
									sendNotification(fileName, percentage);
									current = percentage;
								}
								
								
							}

							@Override
							public void successUploadFile(String fileName) {
								sendSuccessNotification(fileName);
							}

							@Override
							public void cancelUploadFile(UploadItem ui2) {
							}
						};
						
    					long rtn = 0;
    					
    					try {
    						// A positive return counts as a success in uploadCnt[0]; zero or
    						// negative leaves the counts unchanged.
    						rtn = uploadModel.upload(ui, isAutoRename, listener);
    						if(rtn > 0){
    							uploadCnt[0]++;
							}
    					}
    					catch(APIException e) {						
    						// A positive API status is stored on the item and in the queue with
    						// file id -999; any other status is swallowed and itemUpload returns
    						// normally.
    						if(e.status > 0){
    							ui.status = e.status;
    							UploadQueueHelper.updateItemStatus(ctx,ui.idx,ui.status,
    									ui.uploadFileName,-999);
    						}
    						
    					}
    					finally{
    						// Clears uploadingItem whether the upload succeeded or threw, so a
    						// later pause does not re-mark a finished item.
    						uploadingItem = null;
    					}
    					
    				}
    			}


    		}
    	}

    	return rtnDone;
    }
    
    /**
     * Posts an ongoing notification with a 0–100 progress bar under the shared ID; tapping opens
     * MainActivity.
     */
    private void sendNotification(String fileName,int percentage) {
    	Notification notification = null;
    	String upload_video = ctx.getResources().getString(R.string.upload_video);
		PendingIntent pendingClickIntent;
	    Intent itStart=new Intent(getApplicationContext(), MainActivity.class);
	    pendingClickIntent=PendingIntent.getActivity(this, 0, itStart, 0);

	    if (percentage >= 0){
	    	notification = new Notification.Builder(this)
	    	.setContentTitle(upload_video)
	    	.setContentText(upload_video + ":" + fileName)
	    	.setSmallIcon(R.drawable.ic_launcher)
	    	.setProgress(100, percentage, false)
	    	.setContentIntent(pendingClickIntent)
	    	.getNotification();
	    }
	    notification.flags = Notification.FLAG_ONGOING_EVENT;
	    mNotificationManager.notify(R.drawable.upload_done, notification); 
    }


	/**
	 * Replaces the progress notification with a non-ongoing one whose text is the upload_success
	 * string formatted with the file name.
	 */
	private void sendSuccessNotification(String fileName) {
    	Notification notification = null;
    	String upload_video = ctx.getResources().getString(R.string.upload_video);
		PendingIntent pendingClickIntent;
	    Intent itStart=new Intent(getApplicationContext(), MainActivity.class);
	    pendingClickIntent=PendingIntent.getActivity(this, 0, itStart, 0);
	    
	    String showContent = String.format(getString(R.string.upload_success), fileName);

		notification = new Notification.Builder(this)
		.setContentTitle(upload_video)
		.setContentText(showContent)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentIntent(pendingClickIntent)
		.getNotification();

	    
	    mNotificationManager.notify(R.drawable.upload_done, notification); 

    }

    private void cancelNotification () {
    	mNotificationManager.cancel(R.drawable.upload_done);
    }

    /**
     * Uploads queue items until stopped. Result 1 means the queue emptied, an error ended the loop
     * or space ran out; 0 means the device went offline or isUploading was cleared from outside.
     */
    class StartUploadTask extends AsyncTask<Void, Integer, Integer> {

    	private ApiConfig apicfg;
        private boolean rtn = false;

    	public StartUploadTask(ApiConfig apicfg) {
    		this.apicfg = apicfg;
        }

    	@Override
        protected Integer doInBackground(Void... params) {
    		
    		while(isUploading) {

			// stop when offline or out of space
			if (!ASUSWebstorage.haveInternet(null)){
				isUploading = false;
				rtn = false;
				continue;
			}
			if(!isSpaceEnough){
				isUploading = false;
				rtn = true;
				continue;
			}

    			boolean isQueueEnpty = nextUpload(apicfg,true);
    			
    			if(isQueueEnpty) {
    				rtn = isQueueEnpty;
					break;
    			}
    			
    		}

    		return rtn ? 1 : 0;
    	}


    	@Override
    	protected void onCancelled() {
    		super.onCancelled();

    		uploadingItem = null;
    		isUploading = false;
    		
    		if(toRestart) {
    			startUploadTask();
    		}
    		else {
    			uploadTasker = null;
    		}
    	}
    	
    	@Override
        protected void onProgressUpdate(Integer... values) {
    		super.onProgressUpdate(values);
    		
    		if(values[0] == 0) {

    		}
    	}

    	@Override
    	protected void onPostExecute(Integer result) {
    		// Result 1 goes through queueEmpty; 0 removes the notification and stops the service.
    		// Both paths then call resetService.
    		if(result == 1) {
    			queueEmpty();
    		}else {
        		cancelNotification();
				stopSelf();
    		}
    		
    		resetService();
    	}
    }


    /**
     * Forwards each binder call to the service held through a weak reference; stopUpload has an
     * empty body.
     */
    static class ServiceStub extends IAWSService.Stub {

    	WeakReference<AWSService> mService;
    	
    	ServiceStub(AWSService service) {
    		mService = new WeakReference<AWSService>(service);
    	}

	@Override
	public boolean addUploadItemList(List<UploadItem> uiList)
			throws RemoteException {
		return mService.get().addUploadItemList(uiList);
	}

	@Override
	public boolean addUploadItem(UploadItem ui) throws RemoteException {
		return mService.get().addUploadItem(ui);
	}

	@Override
	public void clearUploadQueue(String userid) throws RemoteException {
		mService.get().clearUploadQueue(userid);
		
	}

	@Override
	public void startUpload() throws RemoteException {
		mService.get().startUpload();
		
	}

	@Override
	public void pauseUpload() throws RemoteException {
		mService.get().pauseUpload();
		
	}

	@Override
	public void restartUpload() throws RemoteException {
		mService.get().restartUpload();
		
	}
	
	@Override
    public void stopUpload() {
    }

	@Override
	public void clearNotification() throws RemoteException {
		mService.get().clearNotification();
	}
	
	@Override
	public void resetService() throws RemoteException {
		mService.get().resetService();
	}

    }

}
