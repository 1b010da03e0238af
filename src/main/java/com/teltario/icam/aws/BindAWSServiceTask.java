/*
 * Connects the app to the upload service off the main thread. It retries login up to five times,
 * sleeping five seconds after each try. Then it either finds the service already running with its
 * interface stored, or starts and binds the service. An optional indeterminate progress dialog
 * appears on the first progress value and closes on any other value, on cancel, or when the
 * connection arrives. The connection callback stores the binder interface, resumes uploads and
 * notifies the listener. Results: 2 means already connected, 0 means the bind was started, -1
 * means binding threw before succeeding.
 */
package com.teltario.icam.aws;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.util.Log;

import com.teltario.icam.BackgroundWork;
import com.teltario.icam.R;

import java.util.List;

import net.obmevia.aws.api.ApiConfig;

public class BindAWSServiceTask extends AsyncTask<Void, Integer, Integer> {
	
	Context ctx;
	AsyncTask task = this;
	boolean bBind = false;
	boolean isShowDialog = true;
	ProgressDialog _mdialog;
	BackgroundWork.IStartServiceCompleted _listener;
	
	
	public BindAWSServiceTask(Context ctx, boolean isShow,BackgroundWork.IStartServiceCompleted listener) {
		this.ctx = ctx;
		this.task = this;
		this.isShowDialog = isShow;
		this._mdialog = null;
		this._listener = listener;
    }
	
	@Override
    protected Integer doInBackground(Void... params) {
		
		publishProgress(0);

		Intent intent = new Intent(ctx.getApplicationContext(), AWSService.class);
		

		// If every login fails, the loop runs five times and sleeps 25 seconds in total; an OK on
		// the first try still costs one 5-second sleep, because the sleep comes before the check.
		int tryTime = 0;
		LoginHandler.AAAStatus status = LoginHandler.AAAStatus.Err;
		do {
			status = logginAccountAgain();
		    try { Thread.sleep(5*1000); } catch (InterruptedException e) {}
			tryTime++;
		}while(status != LoginHandler.AAAStatus.OK && tryTime <5);

		Log.v("BindAWSServiceTask","doInBackground 0 ASUSWebstorage.awsInterface:"+ASUSWebstorage.awsInterface);
		// Starting and binding are skipped only when an interface is already stored and the
		// service is running in the started state.
		if(ASUSWebstorage.awsInterface != null && checkAWSServiceExit() == true){
			return 2;
		}else{
			ctx.getApplicationContext().startService(intent);
			Log.v("BindAWSServiceTask","doInBackground 1");
			try{
				ctx.getApplicationContext().startService(new Intent("com.teltario.icam.aws.IAWSService"));
				// BIND_AUTO_CREATE creates the service if needed; the interface arrives later in
				// awsConnection on the main thread, not through this return value.
				bBind = ctx.getApplicationContext().bindService(intent, awsConnection, Context.BIND_AUTO_CREATE);
			}catch(Exception e){
				// -1 is returned only when the exception came before bindService reported true.
				if(bBind == false)
					return -1;
			}
		}
		return 0;
    }
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(_mdialog != null)
		try {
			_mdialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
    protected void onProgressUpdate(Integer... values) {
    	super.onProgressUpdate(values);
    	if(isShowDialog == false)
    		return;
    	if(values[0] == 0) {
    		try{
    			_mdialog = new ProgressDialog(ctx,ProgressDialog.THEME_HOLO_DARK);
    			_mdialog.setTitle(ctx.getString(R.string.network_src_aws));
    			_mdialog.setMessage(ctx.getString(R.string.dialog_conn_svr));
    			_mdialog.setIndeterminate(true);
    			_mdialog.setCancelable(true);

    			_mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
    				public void onCancel(DialogInterface dialog) {
    				}
    			});

    			_mdialog.show();
    		}catch(Exception e){
    			
    		}
    		
    	}else {
    		if(_mdialog != null){
    			try{
    				_mdialog.dismiss();
    			}catch(Exception e){
    				
    			}
    		}
    	}
    }

    @Override
    protected void onPostExecute(Integer result) {
    	// Progress value 100 takes the dismiss branch in onProgressUpdate; a -1 result then shows
    	// an alert built from the aty_login_title and dialog_na_server strings, whose button only
    	// closes it.
    	publishProgress(100);
    	if(result == -1){
			new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_DARK)
	    	.setTitle(R.string.aty_login_title)
	    	.setMessage(R.string.dialog_na_server)
	    	.setPositiveButton(R.string.aws_continue, new DialogInterface.OnClickListener() {
	    	
	    		public void onClick(DialogInterface dialog, int which) {
	    			
	    		}
	    	}).show();
		}
		
	}
	
	
	/**
	 * Scans running services for the AWSService class name and returns true only if that entry was
	 * started with startService; an instance that is only bound counts as absent.
	 */
	private boolean checkAWSServiceExit() {
		boolean mReturn = false;
		ActivityManager mManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServiceList = mManager.getRunningServices(Integer.MAX_VALUE);
		
		for(ActivityManager.RunningServiceInfo mInfo : mServiceList) {
			if(mInfo.service.getClassName().compareTo("com.teltario.icam.aws.AWSService") == 0) {
				
				if(mInfo.started == true) {
					mReturn = true;
				}
				break;
			}
		}
		
		return mReturn;
	}
	
	
	private ServiceConnection awsConnection = new ServiceConnection() {
		public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
			
			// The stored interface is what doInBackground checks on later runs to skip binding
			// again.
			ASUSWebstorage.awsInterface = IAWSService.Stub.asInterface(service);
			
			if(_mdialog != null)
				try {
					_mdialog.dismiss();
				} catch (Exception e) {
				}
			
			ASUSWebstorage.resumeUploadProcedure();
			
			_listener.onFinish();
		};

		public void onServiceDisconnected(android.content.ComponentName name) {
		};
		


	};
	
	/**
	 * Logs in again with the freshly loaded config when online; no network or any exception yields
	 * Err, so the retry loop tries again.
	 */
	private LoginHandler.AAAStatus logginAccountAgain(){
		ApiConfig apicfg = ASUSWebstorage.getApiCfg(true);
		LoginHandler.AAAStatus as = LoginHandler.AAAStatus.Err;
		try {
			if(ASUSWebstorage.haveInternet(ctx)){
				as = LoginHandler.doLogin(ctx, apicfg.userid, apicfg.orgPwd, apicfg.hashedPwd, 
					true, apicfg);
			}else{
				as = LoginHandler.AAAStatus.Err;
			}
		}catch(Exception e){
			
		}
		
		Log.v("BindAWSServiceTask","AAAStatus:"+as);

		return as;
	}
	
}
