/*
 * Holds one cloud-storage session in static state: a cached ApiConfig loaded from shared
 * preferences, the bound service interface, a login flag and the quick-upload folder id.
 * Background login runs a LoginTask, and on success starts a FindFoldersTask that finds or creates
 * a sync folder and an upload folder below it. That task then marks the session ready and replays
 * any uploads queued meanwhile. Upload methods hand items to the service only when every session
 * field is set; otherwise they may park the files in a pending list and request the login page.
 * The URL builders join relay hosts, the token and file ids from the cached config.
 */
package com.teltario.icam.aws;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.icam.Globals;
import com.teltario.icam.R;
import com.ecareme.utils.codec.Base64;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.utility.MD5;

public class ASUSWebstorage {
	/**
	 * Size selectors for the size_type argument of getPhotoThumbnailUrl; the string goes as-is
	 * into the Base64-encoded path parameter.
	 */
	public static final String _100_X_100 = "st=1";
	public static final String _1024_X_768 = "st=0";
	public static final String _150_X_150 = "st=4";
	public static final String _50_X_50 = "st=2";
	public static final String _640_X_480 = "st=3";
	private static final String TAG = "ASUSWebstorage";
	private static final String DD = "/webrelay/directdownload/";
	private static final String RP = "/webrelay/getresizedphoto/";
	private static final String STREAMDL = "/mediarelay/streamingdownload/";	
	private static final String TEXT = "/webrelay/getfulltextcompanion/";
	private static final String VS = "/webrelay/getvideosnapshot/";
	public static final int _Login_Activity = 888;
	
	/**
	 * Shared by every method; filled lazily by getApiCfg and replaced on logout and on background
	 * login.
	 */
	private static ApiConfig _cfg = null;
	
	/**
	 * Must be non-null before any upload is submitted; stopAWSService also only stops the service
	 * while this is set.
	 */
	public static IAWSService awsInterface = null;
	public static boolean _success_login = false;
	/**
	 * Server id of the upload folder; upload methods treat any negative value as not ready, and -1
	 * means not yet found.
	 */
	public static long _quick_upload_folder_id = -1;
	/**
	 * A non-empty folder name here makes resumeUploadProcedure go through uploadFolder instead of
	 * uploadFiles.
	 */
	private static String _upload_to_folder_name = null;
	private static ArrayList<File> _upload_files = new ArrayList<File>();;	
	
	/**
	 * Returns true only when an active network reports both connected and available; a null
	 * context falls back to the root context.
	 */
	public static boolean haveInternet(Context ctx)
	{
	    boolean result = false;
	    if( ctx == null )
	    	ctx = Globals.g_RootContext;
	    ConnectivityManager connManager = (ConnectivityManager) ctx
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connManager.getActiveNetworkInfo();

	    if (info == null || !info.isConnected()) {
	        result= false;
	    }
	    else
	    {
		    if( !info.isAvailable()) {
		        result = false;
		    }
		    else {
		    	result = true;
		    }
	    }
	    return result;
	}	
	
	/**
	 * Order matters: the service is stopped while awsInterface is still set, because
	 * stopAWSService does nothing once it is null; prefs are cleared before getApiCfg(true) so the
	 * reload yields a config with empty defaults.
	 */
	public static void logout()
	{
        stopAWSService(null);
    	SharedPreferences mPrefs = Globals.g_RootContext.getApplicationContext().getSharedPreferences(AWSPrefs._KEY, AWSPrefs._MODE);
    	AWSPrefs.clearApiCfg(mPrefs);
    	
        _cfg = getApiCfg(true);
		awsInterface = null;
		_success_login = false; 
		_quick_upload_folder_id = -1;
		_upload_to_folder_name = null;
		_upload_files.clear();
	}
	
	public static void showLoginPage()
	{
		startAuthentication(Globals.g_RootContext, true, null);
	}
    
    public static void stopAWSService(Context ctx)
    {
    	if( ctx == null )
    		ctx = Globals.g_RootContext;
        Intent awsIntent = new Intent(ctx, AWSService.class);
        if (awsInterface != null){
            try {
                // resetService runs before stopService; a RemoteException from it skips stopping
                // the service.
                awsInterface.resetService();
                ctx.stopService(awsIntent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }   	
    }	
	
	/**
	 * Runs only once every session field is ready and something is queued, so it is a no-op when
	 * called after a login with nothing pending.
	 */
	public static void resumeUploadProcedure()
	{
		if( _cfg != null && _cfg.userid != null && !_cfg.userid.isEmpty() &&
				_quick_upload_folder_id >= 0 && _success_login &&
				awsInterface != null && _upload_files.size() > 0)
		{
			if( _upload_to_folder_name != null && !_upload_to_folder_name.isEmpty() )
			{
				// pass a copy, the pending list is cleared below
				uploadFolder(Globals.g_RootContext, _upload_to_folder_name, new ArrayList<File>(_upload_files));
			}
			else
			{
				uploadFiles(Globals.g_RootContext, new ArrayList<File>(_upload_files), -1);
			}
			// Clearing the folder name makes the next queued batch default to a plain uploadFiles
			// call.
			_upload_to_folder_name = null;
			_upload_files.clear();
		}
	}
	
	/**
	 * A negative aws_folder_id means the quick-upload folder; for example, -1 with
	 * _quick_upload_folder_id 42 uploads into 42. Items sent here keep the local file after upload
	 * (delAfterUpload 0), unlike uploadFiles.
	 */
	public static void uploadFile(Context ctx, File file, long aws_folder_id)
	{
		if( _cfg != null && _cfg.userid != null && !_cfg.userid.isEmpty() &&
				_quick_upload_folder_id >= 0 && _success_login &&
				awsInterface != null)
		{
			Log.d(TAG, "about to upload file: " + file.getAbsolutePath() );
			UploadItem ui = new UploadItem();
			ui.path = file.getAbsolutePath();		//The absolute path of the file
			ui.uploadFileName = file.getName();	    //upload file name
			ui.size=file.length();		//File size
			ui.uptype=3;
			ui.userid=_cfg.userid;	//userid
			if( aws_folder_id < 0 )
				ui.uploadFolder = _quick_upload_folder_id;
			else
				ui.uploadFolder = aws_folder_id;
			ui.delAfterUpload=0;
			try {
				awsInterface.addUploadItem(ui);
				awsInterface.startUpload();
			} catch (RemoteException e) {
				e.printStackTrace();
			}			
		}
		else
		{
			// When not ready, only a quick-folder call replaces the pending list with this one
			// file and opens login; a call with an explicit folder id is only logged.
			if( aws_folder_id < 0 )
			{
				_upload_to_folder_name = null;
				_upload_files.clear();
				_upload_files.add(file);
				showLoginPage();
			}
			Log.d(TAG, "_cfg: " + _cfg + " _cfg.userid:" + (_cfg == null ? null : _cfg.userid) + " _quick_upload_folder_id:" + _quick_upload_folder_id + 
					" _success_login:" + _success_login + " awsInterface:" + awsInterface);
		}		
	}
	
	/**
	 * Builds one item per file, each marked for deletion after upload, and hands the whole list to
	 * the service in one call before starting it.
	 */
	public static void uploadFiles(Context ctx, List<File> fileList, long aws_folder_id)
	{
		if( _cfg != null && _cfg.userid != null && !_cfg.userid.isEmpty() &&
				_quick_upload_folder_id >= 0 && _success_login &&
				awsInterface != null)
		{
			List< UploadItem > list = new ArrayList<UploadItem>();
			for( File f : fileList )
			{
				UploadItem ui = new UploadItem();
				ui.path = f.getAbsolutePath();		//The absolute path of the file
				ui.uploadFileName = f.getName();	    //upload file name
				ui.size=f.length();		//File size
				ui.uptype=3;
				ui.userid=_cfg.userid;	//userid
				ui.delAfterUpload=1;
				if( aws_folder_id < 0 )
					ui.uploadFolder = _quick_upload_folder_id;
				else
					ui.uploadFolder = aws_folder_id;
				list.add(ui);
			}			
			try {
				awsInterface.addUploadItemList(list);
				awsInterface.startUpload();
			} catch (RemoteException e) {
				e.printStackTrace();
			}			
		}
		else if( aws_folder_id < 0 ) 
		{
			_upload_to_folder_name = null;
			_upload_files.clear();
			_upload_files.addAll(fileList);
			showLoginPage();
		}		
	}	
	
	public static void uploadFolder(Context ctx, String folder_name, ArrayList<File> fileList)
	{
		if( _cfg != null && _cfg.userid != null && !_cfg.userid.isEmpty() &&
				_quick_upload_folder_id >= 0 && _success_login &&
				awsInterface != null)
		{
			// From Honeycomb on, execute() runs tasks one at a time, so the thread-pool executor
			// lets folder creation run beside other tasks.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
				new UploadFolderTask(ctx, folder_name, fileList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new UploadFolderTask(ctx, folder_name, fileList).execute();
		}
		else
		{
			_upload_to_folder_name = folder_name;
			// Here the caller's list itself becomes the pending list, rather than being copied
			// into it.
			_upload_files = fileList;
			showLoginPage();
		}
	}
	/**
	 * Finds or creates the named folder under the quick-upload folder off the main thread, then
	 * uploads each file into it from the main thread.
	 */
	private static class UploadFolderTask extends AsyncTask<Void, Void, Void> 
	{
		private Context _ctx;
		String _folder_name;
		ArrayList<File> _files;
		long _folder_id;
		
		UploadFolderTask(Context ctx, String folder_name, ArrayList<File> files) 
		{
			_ctx = ctx;
			_folder_name = folder_name;
			_files = files;
			_folder_id = -1;
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			// createfolder returns -99999 when the config is incomplete; uploadFile treats that
			// negative id as the quick-upload folder.
			_folder_id = createfolder(_quick_upload_folder_id, _folder_name, "");
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			for( File file : _files ) 
			{
				uploadFile(_ctx, file, _folder_id);
			}
		}		
	}
	
	/**
	 * Reloads from prefs when nothing is cached or a renewal is asked for; without a root context
	 * it builds a config with empty credentials. Each reload also resets the static cookie fields,
	 * including device brand and product.
	 */
	public static ApiConfig getApiCfg(boolean should_renew)
	{
		if( _cfg == null || should_renew)
		{
			if (Globals.g_RootContext != null) {
				SharedPreferences mPrefs = Globals.g_RootContext.getApplicationContext().getSharedPreferences(AWSPrefs._KEY, AWSPrefs._MODE);
				_cfg = AWSPrefs.pref2ApiCfg(mPrefs);
            } else {
                _cfg = new ApiConfig();
                _cfg.userid = "";
                _cfg.orgPwd = "";
                _cfg.hashedPwd = "";
            }
			ApiCookies.sid = "YOUR_SID";
			ApiCookies.progKey = "YOUR_PROG_KEY";
			ApiCookies.EEE_MANU_Maunfactory = Build.BRAND;
			ApiCookies.EEE_PROD_ProductModal = Build.PRODUCT;			
		}
		return _cfg;
	}
	
	public static void saveApiCfg()
	{
		// Does nothing without a cached config or a root context.
		if( _cfg != null && Globals.g_RootContext != null)
		{
			SharedPreferences mPrefs = Globals.g_RootContext.getApplicationContext().getSharedPreferences(AWSPrefs._KEY, AWSPrefs._MODE);
			AWSPrefs.apiCfg2Pref(_cfg, mPrefs);
		}		
	}
	
	/**
	 * Silent startup login with the stored credentials, skipped when no userid is stored. The
	 * hashed password is the MD5 of the lowercased stored password; on OK it starts the folder
	 * lookup, and exceptions in the callback are swallowed.
	 */
	public static void initdBackgroundLogin()
	{
		_success_login = false;
		_cfg = getApiCfg(true);
		if( !_cfg.userid.isEmpty())
		{
			String hashedPwd = MD5.encode( _cfg.orgPwd.toLowerCase() );
			LoginTask loginTask = new LoginTask(Globals.g_RootContext, _cfg.userid, _cfg.orgPwd, hashedPwd, true, true, null, (String[]) null)
			{
				@Override
				protected void onPostExecute(LoginHandler.AAAStatus result) 
				{
					publishProgress(100);
					try
					{
						if (result == LoginHandler.AAAStatus.OK) 
						{
							successLogin();
							findAllFolders();
						}
						else 
						{
							_success_login = false;
						}						
					}
					catch(Exception e)
					{
					}
					
				}			
			};
			loginTask.execute((Void) null);
		}		
	}
	
	
	/**
	 * Only acts when new_user is false. If already logged in, listener gets onSuccessLogin when no
	 * sync folder id is stored, else onFinishFindFolders; otherwise a login runs, and listener
	 * must be non-null on both branches.
	 */
	public static void startAuthentication(Context context, boolean new_user, final IAWSAuthenticationControl listener)
	{
		if( !new_user )
		{
			if( _success_login )
			{
				if (_cfg.MySyncFolderId == null || _cfg.MySyncFolderId.length() == 0) 
				{
					listener.onSuccessLogin();
				}
				else
				{
					listener.onFinishFindFolders();
				}
			}
			else
			{
				if( _cfg == null )
				{
					_cfg = getApiCfg(true);
				}
				
				String hashedPwd = MD5.encode( _cfg.orgPwd.toLowerCase() );
				LoginTask loginTask = new LoginTask(context, _cfg.userid, _cfg.orgPwd, hashedPwd, true, false, null, (String[]) null)
				{
					@Override
					protected void onPostExecute(LoginHandler.AAAStatus result) 
					{
						publishProgress(100);
						try
						{
							if (result == LoginHandler.AAAStatus.OK) 
							{
								successLogin();
								listener.onSuccessLogin();
							}
							else 
							{
								// On failure the user only sees a dialog whose button closes it;
								// listener is not notified.
								new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_DARK).setTitle(R.string.aty_login_title).setMessage(R.string.dialog_na_server).setPositiveButton(R.string.aws_continue, new DialogInterface.OnClickListener() 
								{
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
									}
								}).show();
							}						
						}
						catch(Exception e)
						{
						}
						
					}			
				};
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
					loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
				else
					loginTask.execute((Void) null);
			}
		}		
	}
	
	public static void findAllFolders()
	{
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			new FindFoldersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new FindFoldersTask().execute();
	}
	
	/**
	 * Example: with no stored sync id, createfolder(-5, "MySyncFolder", "") returning 1234 stores
	 * and saves "1234", then creates the upload folder under 1234 if the quick id is still
	 * negative. A result of zero or less saves nothing and leaves the quick id unchanged.
	 */
	private static class FindFoldersTask extends AsyncTask<Void, Void, Void>
	{
		private Void listener;
		@Override
		protected Void doInBackground(Void... params) 
		{
			listener = null;
			if( params.length > 0 )
				listener = params[0]; 
			if (_cfg.MySyncFolderId == null || _cfg.MySyncFolderId.length() == 0) 
			{
				long _fid = createfolder(-5, "MySyncFolder", "");
				if( _fid > 0 )
				{
					_cfg.MySyncFolderId = String.valueOf(_fid);
					saveApiCfg();
					
					//upload folder
					if( _quick_upload_folder_id < 0 )
						_quick_upload_folder_id = createfolder(_fid, Globals.g_RootContext.getString(R.string.upload_folder), "");
				}
			}
			else
			{
				if( _quick_upload_folder_id < 0 )
				{
					_quick_upload_folder_id = createfolder(Long.parseLong(_cfg.MySyncFolderId), Globals.g_RootContext.getString(R.string.upload_folder), "");
				}				
			}
			return null;			
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			// Sets the login flag even when folder setup failed; resumeUploadProcedure still waits
			// for a non-negative quick folder id.
			_success_login = true;
			resumeUploadProcedure();
			if( _cfg != null && Globals.g_RootContext != null)
			{
				SharedPreferences mPrefs = Globals.g_RootContext.getApplicationContext().getSharedPreferences(AWSPrefs._KEY, AWSPrefs._MODE);
				// Persists whatever id resulted, including a negative one.
				AWSPrefs.setQuickFolderId(_quick_upload_folder_id, mPrefs);
			}
		}
	}
	
	/**
	 * Asks the server for an existing folder of this name under pfid and parses its id; only when
	 * none comes back does it create one. Returns -99999 without a userid or info relay.
	 */
	private static long createfolder(long pfid, String fname, String attr)
	{
		long fid = -99999;
		if (_cfg == null || _cfg.userid == null || _cfg.userid.isEmpty() || _cfg.getInfoRelay() == null) {
			return fid;
		}
		FindPropfindModel findpropfind = new FindPropfindModel(Globals.g_RootContext, _cfg);
		String _fid = findpropfind.propfind(String.valueOf(pfid) , fname, "system.folder");
		if (_fid != null && _fid.trim().length() > 0) {
			fid = Long.parseLong(_fid);
		} else {
			CreateFolderModel createfoldermodel = new CreateFolderModel(Globals.g_RootContext, _cfg);
			fid = createfoldermodel.create(pfid, fname, attr);
		}
		return fid;
	}	
	
	/**
	 * Returns null when no config is cached, as do the other URL builders.
	 */
	public static String getStreammingUrl(long fileId)
	{
		String rtnUrl = null;
		if( _cfg != null )
		{
			rtnUrl = "https://" + _cfg.mediaRelay + STREAMDL + _cfg.getToken() + "/" +
					fileId; 
		}
		return rtnUrl;
	}
	
	/**
	 * Differs from getPreviewUrl only in the pv flag, 0 here and 1 there.
	 */
	public static String getDirectDownloadUrl( long fileId )
	{
		String rtnUrl = null;
		if( _cfg != null )
		{
			rtnUrl = "https://" + _cfg.getWebRelay() + DD + _cfg.getToken() + "/?dis=" +
			ApiCookies.sid + "&fi=" + fileId + "&pv=0";			
		}
		return rtnUrl;
	}
	
	public static String getPreviewUrl(long fileId)
	{
		String rtnUrl = null;
		if( _cfg != null )
		{
			rtnUrl = "https://" + _cfg.getWebRelay() + DD + _cfg.getToken() + "/?dis=" +
			ApiCookies.sid + "&fi=" + fileId + "&pv=1";			
		}
		return rtnUrl;
	}
	
	/**
	 * Example: fileId 7 with _100_X_100 encodes "pfd=7,st=1,preview=1", which is then URL-decoded
	 * into the path before ".jpg".
	 */
	public static String getPhotoThumbnailUrl( long fileId, String size_type )
	{
		String rtnUrl = null;
		if( _cfg != null )
		{
			String s = Base64.encodeToBase64String( "pfd=" + fileId + "," + size_type + ",preview=1" );
			rtnUrl = "https://" + _cfg.getWebRelay() + RP + _cfg.getToken() + "/" + 
					URLDecoder.decode(s) + ".jpg?dis=" +
			ApiCookies.sid + "&ecd=1";
		}
		return rtnUrl;
	}
	
	/**
	 * Example: fileId 7 encodes "fi=7,pv=1" into the snapshot path, built the same way as the
	 * photo thumbnail URL.
	 */
	public static String getVideoThumbnailUrl( long fileId )
	{
		String rtnUrl = null;
		if( _cfg != null )
		{
			String s = Base64.encodeToBase64String("fi=" + fileId + ",pv=1");
			rtnUrl = "https://" + _cfg.getWebRelay() + VS + _cfg.getToken() + "/" + URLDecoder.decode(s) + ".jpg?dis=" +
			ApiCookies.sid + "&ecd=1";
		}
		return rtnUrl;
	}		
}
