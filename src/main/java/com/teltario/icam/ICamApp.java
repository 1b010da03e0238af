/*
 * Starts one worker thread at application start that runs queued fetch requests one at a time, and
 * uses it to collect emergency video files from the connected recorder. doFetchFileListTask checks
 * several conditions before it launches FetchFileListTask on a background executor: the upload
 * option, the web storage login and two DVRDevice status flags. That task puts each device request
 * into the shared fileQueue as a FetchFileObject. It then waits on that object until the worker
 * loop has run it and called notify. When the task ends with the device still connected, the
 * matching files go in reverse order to DownloadService as a Parcelable array.
 */
package com.teltario.icam;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;

import com.teltario.icam.aws.ASUSWebstorage;
import com.teltario.icam.aws.AWSPrefs;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.services.DownloadService;
import com.teltario.icam.settings.PreferenceUtils;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.hardware.LantanexCR38;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.obmevia.aws.api.ApiConfig;

public class ICamApp extends Application {
	/**
	 * Shared by the worker loop and FetchFileListTask, and every access here is inside
	 * synchronized(fileQueue). Each offer is followed by notify, which wakes the worker from its
	 * wait.
	 */
	public Queue<FetchFileObject> fileQueue = new LinkedList();
	/**
	 * Kept so that a second scan is not started while one is RUNNING, and so that interruptTask
	 * can cancel it.
	 */
	private FetchFileListTask fetchFileListTask;
	public Thread emergencyThread;
    private SharedPreferences sharedPreferences;
    public Thread mainTheard;
    
	@Override
	public void onCreate() {		
		super.onCreate();		
	
		
		if(mainTheard!=null&&!mainTheard.isInterrupted())
		{
			mainTheard.interrupt();
		}	
		 
	 
		    sharedPreferences = getApplicationContext().getSharedPreferences("download_emergency", 0);
		// The worker has to be running before any FetchFileListTask posts a request, because the
		// task blocks until the worker answers.
		mainTheard = new Thread(eventRunnable);
		mainTheard.start();
		
	}
	/**
	 * Starts the emergency scan only when four things hold: the upload option is not 0, the web
	 * storage login is present, the emergency read has not finished, and the app-start flag is
	 * clear. A task that is already RUNNING is left alone.
	 */
	public void doFetchFileListTask() {
			final SharedPreferences settingPreferences = getApplicationContext().getSharedPreferences("id_upload_option", Context.MODE_PRIVATE);
			int option = PreferenceUtils.getUploadOption(settingPreferences);			
			if(option!=0)
			{
			
			if(checkWebStorageIsLogging())
			{
					if(!DVRDevice.EMRG_READ_STATUS_FINISHED&&!DVRDevice.EMRG_STATUS_APP_START)
					{				
						if(fetchFileListTask==null||fetchFileListTask.getStatus()!=AsyncTask.Status.RUNNING)
						{				
							fetchFileListTask = new FetchFileListTask();
							// From Honeycomb on, execute runs AsyncTasks serially, so the thread
							// pool executor is named here so the scan runs alongside other tasks.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								fetchFileListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
							else
								fetchFileListTask.execute(new String[0]);
						}
					}
   			}	
		}	
	}
	/**
	 * Loads the saved quick upload folder id into the storage class's static field. It reports a
	 * login only when the API config userid is non-empty and that id is not -1, and only in that
	 * case sets the static success flag. A false result leaves the flag as it was.
	 */
	public boolean checkWebStorageIsLogging() {
		final  SharedPreferences sharedPreferences;			 
		sharedPreferences = this.getApplicationContext().getSharedPreferences("FalconAWSPrefs", Context.MODE_PRIVATE);
		ASUSWebstorage._quick_upload_folder_id = AWSPrefs.getQuickFolderId(sharedPreferences);
		
		ApiConfig apicfg = ASUSWebstorage.getApiCfg(true);
		
		if(!"".equals(apicfg.userid) && ASUSWebstorage._quick_upload_folder_id!=-1)
		{
			ASUSWebstorage._success_login = true;
			return true;
		}		
		return false;
	}
	// Worker loop: runs queued fetch requests one at a time and wakes up the waiting caller
	Runnable eventRunnable = new Runnable()
    {
		
       @Override
       public void run() 
       {
    	   // this is the Runnable itself and is never null, so the loop runs for the life of the
    	   // thread.
    	   while(this!=null)
    	   {
	     		FetchFileObject obj;
	    	    
	    	   synchronized(fileQueue)
	    	   {
	    			try {
	    				// Checking the size in a loop sends the worker back to sleep after a
	    				// spurious wakeup, or when the queue is still empty.
	    				while(fileQueue.size()==0){
	    					fileQueue.wait();
	    				}
	    			} catch (InterruptedException e) {
	    				
	    			}		
	    			// If the wait was interrupted while the queue was empty, poll returns null and
	    			// the round is skipped by the null check.
	    			obj = fileQueue.poll();
	    	   }
	    	    
	            if(obj!=null)
	            {
	           	 	// The request runs while its own monitor is held, so the posting thread, which
	           	 	// waits on the same object, wakes only after doEvent has stored a result and
	           	 	// notify is called.
	           	 	synchronized(obj)
	                {
	           		 	obj.doEvent();
	                	obj.notify();
	                }
	            }
    	   }
	        
       }
    };   
	/**
	 * Cancels with interruption only a task that is RUNNING and not already cancelled; in every
	 * other case nothing happens.
	 */
	public void interruptTask() {
			if(fetchFileListTask==null||fetchFileListTask.getStatus()!=AsyncTask.Status.RUNNING)
			{
				return;
			}
			if(fetchFileListTask.isCancelled())
			{
				return;
			}
			fetchFileListTask.cancel(true);
			
	}
	/**
	 * Runs on a background thread, but sends the folder-list and file-list device calls through
	 * the worker loop and blocks on each one until its result is set.
	 */
	public class FetchFileListTask extends AsyncTask<String, ArrayList<ObjectItem>, Boolean> {
	     
	    /**
	     * Collects matching videos across all folders and is read by onPostExecute once
	     * doInBackground has returned.
	     */
	    List<ObjectItem> videoListItems = new ArrayList(); 
	    
		@Override
	    protected Boolean doInBackground(String... params) {
	        if(DVRDevice.isConnected())
	        	fetchEmergencyItemList();
	        
	        // The connection is checked again, so if the link drops during the scan, onPostExecute
	        // skips the download.
	        return DVRDevice.isConnected();
	    }
		protected void fetchEmergencyItemList() {
	    		    	
	    	final DeviceInterface device = DVRDevice.getDeviceInterface();
	    		    	
	    	DVRDevice.deviceInitialize();       	
	    	
	    	FetchFileObject<ArrayList<String>> fetchFoldersObj = new FetchFileObject<ArrayList<String>>(){
				 
				@Override
				public void doEvent() {
					
					ArrayList<String> trhead_pfolders = null;
					// isCancel is set by the waiting side when its wait is interrupted, so a
					// request still sitting in the queue then skips the device call.
					if(!isCancel&&device!=null)
						trhead_pfolders = ((LantanexCR38)device).fetchAllFolders();
					
					// A null list becomes an empty list, because the waiting side treats a null
					// result as not yet done.
					setResult(trhead_pfolders != null ? trhead_pfolders : new ArrayList<String>()) ;
					
					
				}
				
			};
			 synchronized(fileQueue)
             {
                      
				 fileQueue.offer(fetchFoldersObj);
                      
				 fileQueue.notify();
             }

		     synchronized(fetchFoldersObj)
	         {
				 try {
				    	  // Waits for a non-null result. An interrupt marks the request cancelled
				    	  // and stores an empty list, so the scan carries on with no folders.
				    	  while(fetchFoldersObj.getResult()==null){
				    		  fetchFoldersObj.wait();                          
				    	  }
				    	  
				      }catch (InterruptedException e) {                                                                              
				    	  
				    	  fetchFoldersObj.isCancel = true;
				    	  fetchFoldersObj.setResult(new ArrayList<String>());
				    	  
				    }
	         }
			final ArrayList<String> folders = fetchFoldersObj.getResult();	        	       
			// Folders are walked from last to first, so with folders A, B, C the files of C are
			// added to videoListItems first.
			for (int i = folders.size()-1; i >= 0; i--) {
				final String folderName = folders.get(i);
				
				FetchFileObject<ArrayList<ReturnInfo.FileItem>> obj = new FetchFileObject<ArrayList<ReturnInfo.FileItem>>(){
					 
					@Override
					public void doEvent() {
						
						ArrayList<ReturnInfo.FileItem> fileList  = null;
						if(!isCancel)
							fileList = ((LantanexCR38)device).fetchFileList(folderName);
						
						setResult(fileList != null ? fileList : new ArrayList<ReturnInfo.FileItem>()) ;
						
						
					}
					
				};
				 synchronized(fileQueue)
	             {
	                      
					 fileQueue.offer(obj);
	                      
					 fileQueue.notify();
	             }
			     synchronized(obj)
		         {
	 				 try {
					    	  while(obj.getResult()==null){
					    		  obj.wait();                          
					    	  }
					    	  
					      }catch (InterruptedException e) {                                                                              
					    	  
					    	  obj.isCancel = true;
					    	  obj.setResult(new ArrayList<ReturnInfo.FileItem>());
					    	  
					    }	 				
		         }
				final ArrayList<ReturnInfo.FileItem> fileList = obj.getResult();
				{
		        	String fileName;
		        	ArrayList<ObjectItem> currentVideoList = new ArrayList();
		            for (int j = 0; j < fileList.size(); j++) {
		            	
						
		            	ReturnInfo.FileItem item = fileList.get(j);
		                fileName = item.filename;
		                 
		                    // For example, EMRG0001.mp4 is kept, while EMRG0001_thm.mp4 and
		                    // VID0001.mp4 are dropped.
		                    if (fileName.endsWith(".mp4") && !fileName.contains("_thm") && fileName.startsWith("EMRG")) {
		                    
		      
		                        // foldername and filename are joined with no separator between
		                        // them.
		                        String objUrlString = "http://" + LantanexCR38.ADDRESS + "/DCIM/" + item.foldername + item.filename;
		                        
		           
		                    	try {
		                        	// A malformed URL drops only that file, and the loop goes on.
		                        	ObjectItem objItem = new ObjectItem(new URL(objUrlString), fileName,fileList.get(j).utcTime);
		                            currentVideoList.add(objItem);
		                        } catch (MalformedURLException e) {
		                        }		                        
		                        
		                    }	                 
		                 
		            }	 
		          
		            
		            // Sorting uses ObjectItem's natural order within one folder only; the folder
		            // lists are then appended in walk order.
		            Collections.sort(currentVideoList);
		            videoListItems.addAll(currentVideoList);
				}
	           
			}
			
			DVRDevice.deviceUninitialize();
		}

	    
	    @Override
	    protected void onCancelled() {
	    	super.onCancelled();
	    }
	    
	    @Override
	    protected void onPostExecute(Boolean aBoolean) {
	        super.onPostExecute(aBoolean);
	        // Nothing is downloaded when the task was cancelled or the device was disconnected at
	        // the end, and the finished flag stays false so a later call can scan again.
	        if(isCancelled()||!aBoolean)
	        {
	        	return;
	        }
	        else{
	        	// Once set, this flag stops doFetchFileListTask from starting another scan.
	        	DVRDevice.EMRG_READ_STATUS_FINISHED = true;
	        	
	        	// Newest files first
	        	final Parcelable[] o = new Parcelable[videoListItems.size()];
				for(int i=0;i<videoListItems.size();i++)
				{
					// For example, with 3 items, o[0] gets item 2, o[1] gets item 1 and o[2] gets
					// item 0.
					int switchIndex = videoListItems.size()-i-1;
					o[i]=videoListItems.get(switchIndex);
				}
	        
	        	Intent intent = new Intent(getApplicationContext(),DownloadService.class);
	        	
	        	// The whole list goes to the service in one intent as a Parcelable array extra.
	        	intent.putExtra("download_emergency", o);
	        	getApplicationContext().startService(intent);
	        }     
	        		
	    }
	    
	}		
}
