/*
 * Lists the recorder's files and lets the user delete them. onCreateView builds the list view and
 * a PlaybackListAdapter over mainList, and wires each row's delete control to
 * mDeleteOnClickListener. That listener opens a confirm dialog; confirming removes the item from
 * the screen and from the parent's cached lists, then DeleteFileTask waits until the parent allows
 * the delete and asks the device to remove the file. FetchFileListTask loads the listing, either
 * from the parent's cached video and photo lists or by queuing folder and file requests on the
 * app's fileQueue, publishing each folder's items as progress. onCreateView must run before either
 * task, because both use playbackFragment and waitingBar.
 */
package com.teltario.icam.playback.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.FetchFileObject;
import com.teltario.icam.ICamApp;
import com.teltario.icam.R;
import com.teltario.icam.playback.BaseListView;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.playback.PlaybackFragment;
import com.teltario.icam.playback.PlaybackListAdapter;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.hardware.LantanexCR38;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FetchListFragment extends BaseListFragment
{
	protected View				waitingBar;
	protected PlaybackListAdapter	adapter;
	protected PlaybackFragment	playbackFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Kept in a field because the dialog, DeleteFileTask and FetchFileListTask all reach the
		// parent through it.
		playbackFragment = (PlaybackFragment) getParentFragment();
		fragmentListView = new BaseListView(getActivity(), playbackFragment);

		// 設定按鈕
		playbackFragment.mUpDownLoadButton.setImageResource(R.drawable.download_btn);
		// Shared with the parent; FetchFileListTask hides it when the load finishes.
		waitingBar = playbackFragment.waitingBar;

		// The adapter is given this same list object, so removing from mainList and calling
		// notifyDataSetChanged updates the rows.
		mainList = new ArrayList<ObjectItem>();

		adapter = new PlaybackListAdapter( getActivity(), 
				R.layout.playback_single_list_item, 
				mainList, 
				playbackFragment.mDetailFetcher, 
				mDeleteOnClickListener);

		fragmentListView.setAdapter( adapter);
		
		return fragmentListView;
	}

	/**
	 * Swaps everything after the last dot for "_thm.mp4", e.g. "FILE0001.mp4" becomes
	 * "FILE0001_thm.mp4"; a name with no dot gives lastIndexOf -1, and substring then throws
	 * StringIndexOutOfBoundsException.
	 */
	private String modifyLowResolutionUrlString(String fileName)
	{
		String highResolutionFileName = fileName.substring(0, fileName.lastIndexOf("."));
		String lowResolutionFileName = highResolutionFileName + "_thm.mp4";

		return lowResolutionFileName;
	}

	/**
	 * Only direct children of the row are enabled or disabled, not deeper views. Focusability
	 * becomes FOCUS_BLOCK_DESCENDANTS when enable is true and FOCUS_AFTER_DESCENDANTS when it is
	 * false.
	 */
	private void setEnableListItem(ViewGroup vg, boolean enable)
	{
		for (int i = 0; i < vg.getChildCount(); i++)
		{
			View view = vg.getChildAt(i);
			view.setEnabled(enable);
		}

		if (enable)
		{
			vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
		else
		{
			vg.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
	}

	/**
	 * Builds the confirm dialog from a title layout with a message TextView appended. OK starts
	 * the delete and Cancel only dismisses; vg and obj are final so the listener can capture them.
	 */
	private Dialog getDeleteDialog(final ViewGroup vg, final ObjectItem obj)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
		LayoutInflater inflater = getActivity().getLayoutInflater();

		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.delete_file);
		// The root of playback_download_list_item must be a TextView, or this cast throws
		// ClassCastException.
		TextView content = (TextView) inflater.inflate(R.layout.playback_download_list_item, null);
		content.setText(R.string.delete_file_message);
		ll.addView(content);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				//Reset the player state for this file before deleting
				boolean isReset = playbackFragment.resetPlayerState(obj.mUrl.toString());
				// The item leaves the visible list before any device call, so the row disappears
				// whatever the remote result turns out to be.
				obj.isDelete = true;
				mainList.remove(obj);
				adapter.notifyDataSetChanged();
				//Remove the DeleteItem from PlaybackFragment's videoListItems or photoListItems
				if(obj.mFileName.contains(".mp4"))
				{
					if(playbackFragment.videoListItems != null && playbackFragment.videoListItems.contains(obj))
					{
						playbackFragment.videoListItems.remove(obj);
					}
				}else if(obj.mFileName.contains(".jpg"))
				{
					if(playbackFragment.photoListItems != null && playbackFragment.photoListItems.contains(obj))
					{
						playbackFragment.photoListItems.remove(obj);
					}
				}
				
				// Empty params array: the task reads the row and item from its own fields.
				DeleteFileTask deleteFileTaskTask = new DeleteFileTask(vg, obj, isReset);
				// From API 11, THREAD_POOL_EXECUTOR lets this delete run alongside other
				// AsyncTasks instead of queuing behind them on the default serial executor.
				if (Build.VERSION.SDK_INT >= 11)
				{
					deleteFileTaskTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ObjectItem[0]);
				}
				else
				{
					deleteFileTaskTask.execute(new ObjectItem[0]);
				}
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});

		builder.setView(ll);

		return builder.create();
	}

	/**
	 * Deletes one item on the device in the background, keeping the row, the item and the reset
	 * flag passed in by the dialog.
	 */
	private class DeleteFileTask extends AsyncTask<ObjectItem, Boolean, Void>
	{
		ViewGroup	viewGroup;
		ObjectItem		objectItem;
		boolean isReset = false;

		public DeleteFileTask(ViewGroup vg, ObjectItem obj, boolean isReset)
		{
			viewGroup = vg;
			objectItem = obj;
			this.isReset = isReset;
		}

		@Override
		protected Void doInBackground(ObjectItem... params)
		{
			// When the device is not connected nothing is done; the item has already been removed
			// locally.
			if(DVRDevice.isConnected())
			{
				boolean canDelete = false;
				String identifier = objectItem.mUrl.toString()+" " + objectItem.mTime;
				// Polls every 500 ms and leaves only once canDeleteWork returns true; interrupts
				// are swallowed, so the loop keeps polling after one.
				while(!canDelete)
				{
					canDelete = playbackFragment.canDeleteWork(identifier);
					//避免一直no stop佔住cpu
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				// wait longer if the player was reset
				if (isReset)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
					}
				}
				else
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
					}
				}
				
				// For ordinary videos this URL is the "_thm.mp4" thumbnail built by
				// FetchFileListTask; for photos and EMRG videos it is the file itself.
				final String lowResolutionString = objectItem.mUrl.toString();
				Log.v("FetchListFragment", "doInBackground lowResolutionString:" + lowResolutionString);
				DeviceInterface deviceInterface = DVRDevice.getDeviceInterface();
				
				DVRDevice.deviceInitialize();
				// delete jpg
				if (lowResolutionString.contains(".jpg"))
				{
					deviceInterface.asyncDeleteRemoteFile(lowResolutionString,
															new DeviceInterface.OnItemDeletedListener()
															{
																@Override
																public void onDeleteSuccess(String s)
																{
																}
					
																@Override
																public void onDeleteFail(
																							String s,
																							String s2)
																{
																}
					
																@Override
																public void onConnectFail(String s)
																{
																}
															});
				}
				else
				{
					String highResolutionString = getHighResolutionString(lowResolutionString);
					deviceInterface.asyncDeleteRemoteFile(highResolutionString,
															new DeviceInterface.OnItemDeletedListener()
															{
																@Override
																public void onConnectFail(String s)
																{
																}
				
																@Override
																public void onDeleteFail(
																							String s,
																							String s2)
																{
																	Log.v("FetchListFragment", "video onDeleteFail s:" + s
																																+ " s2:"
																																+ s2);
																}
				
																@Override
																public void onDeleteSuccess(String s)
																{
																	Log.v("FetchListFragment", "onDeleteSuccess s: " + s);
																}
															});
					// Releases the device after the video delete has been requested.
					DVRDevice.deviceUninitialize();
				}
			}

			return null;
		}

		/**
		 * Nothing to do here: the list was updated on the UI thread before the task started.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
		}
		
		/**
		 * Builds two paths, the thumbnail and the one getNmeaString derives, and requests deletion
		 * of each, publishing true for every success. An http URL containing "EMRG" is first
		 * rewritten to its FILE thumbnail, e.g. "…/EMRG0001.mp4" becomes "…/FILE0001_thm.mp4".
		 */
		private void deleteLowResolutionAndNmea()
		{
			String lowResolutionString = objectItem.mUrl.toString();
			if (lowResolutionString.contains("http") && lowResolutionString.contains("EMRG"))
			{
				lowResolutionString = lowResolutionString.replace("EMRG", "FILE");
				lowResolutionString = lowResolutionString.substring(0, lowResolutionString.lastIndexOf("."));
				lowResolutionString = lowResolutionString + "_thm.mp4";
			}

			String highResolutionString;
			if (lowResolutionString.contains("EMRG"))
			{
				highResolutionString = lowResolutionString;
			}
			else
			{
				highResolutionString = getHighResolutionString(lowResolutionString);
			}
			
			String nmeaPath = getNmeaString(highResolutionString);
			String[] deletePath = new String[] { lowResolutionString, nmeaPath };			
			DeviceInterface deviceInterface = DVRDevice.getDeviceInterface();
			
			for (int i = 0; i < deletePath.length; i++)
			{
				deviceInterface.asyncDeleteRemoteFile(deletePath[i], new DeviceInterface.OnItemDeletedListener()
				{
					@Override
					public void onConnectFail(String s)
					{
						Log.v("FetchListFragment", "video onConnectFail");
					}

					@Override
					public void onDeleteFail(String s, String s2)
					{
						Log.v("FetchListFragment", "video onDeleteFail s:" + s + " s2:" + s2);
					}

					@Override
					public void onDeleteSuccess(String s)
					{
						Log.v("FetchListFragment", "onDeleteSuccess s: " + s);
						publishProgress(new Boolean[] { true });
					}
				});
			}
		}
	}

	/**
	 * Replaces every "_thm.mp4" with ".mp4"; a string without it comes back unchanged.
	 */
	private String getHighResolutionString(String lowResolutionUrl)
	{
		return lowResolutionUrl.replace("_thm.mp4", ".mp4");
	}
	
	// 取得对应的nmea档路径
	private String getNmeaString(String lowResolutionUrl)
	{
		// E.g. "FILE0001_thm.mp4" becomes "FILE0001.nmea"; strings without "_thm.mp4" come back
		// unchanged.
		return lowResolutionUrl.replace("_thm.mp4", ".nmea");
	}
	
	/**
	 * Loads the item lists. Results gather in this task's two lists, and onPostExecute copies them
	 * into the parent's cache when the load succeeded and no cache existed yet.
	 */
	public class FetchFileListTask extends AsyncTask<String, List<ObjectItem>, Boolean>
	{
		protected List<ObjectItem>	videoListItems = new ArrayList<ObjectItem>();
		protected List<ObjectItem>	photoListItems = new ArrayList<ObjectItem>();
		protected ICamApp	app;
		

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, so the fragment must still be attached
			// to an activity here.
			app = (ICamApp) getActivity().getApplicationContext();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			if (DVRDevice.isConnected())
			{
				// The device is queried only when both parent caches are null. If either exists,
				// the task takes the parent's list objects directly and publishes them in one
				// step.
				if(playbackFragment.videoListItems == null && playbackFragment.photoListItems == null)
				{
					fetchDeviceItemList();
				}
				else
				{
					videoListItems = playbackFragment.videoListItems;
					photoListItems = playbackFragment.photoListItems;
					publishProgress(videoListItems,photoListItems);
				}
			}

			// Connection state is read again after the work, so a disconnect during the fetch
			// returns false and stops onPostExecute from caching.
			return DVRDevice.isConnected();
		}
		
		/**
		 * Each request is a FetchFileObject offered to app.fileQueue under the queue's lock, with
		 * notify to wake whatever waits on it. This thread then waits on the object itself until
		 * getResult returns non-null. An interrupt marks the request cancelled and carries on with
		 * an empty list.
		 */
		protected void fetchDeviceItemList()
		{
			final DeviceInterface device = DVRDevice.getDeviceInterface();
			DVRDevice.deviceInitialize();

			ArrayList<String> folderList = null;
			FetchFileObject<ArrayList<String>> fetchFoldersObj = new FetchFileObject<ArrayList<String>>() {

				@Override
				public void doEvent() {
					ArrayList<String> result = null;	
					
					// A request whose waiter was interrupted skips the device call when it is
					// finally run.
					if(!isCancel)
					{
						result = ((LantanexCR38)device).fetchAllFolders();
					}
					
					setResult(result);
				}
			};
			
	        synchronized(app.fileQueue){
				app.fileQueue.offer(fetchFoldersObj);
				app.fileQueue.notify();
			}

	        synchronized(fetchFoldersObj)
			{
	        	try
				{
	        		// Looping on the result, rather than waiting once, also covers spurious
	        		// wake-ups and a null result from the device.
	        		while(fetchFoldersObj.getResult() == null)
					{
	        			fetchFoldersObj.wait();
					}
	        		
	        		folderList = fetchFoldersObj.getResult();
				}
				catch (InterruptedException e)
				{
					fetchFoldersObj.isCancel = true;
					folderList = new ArrayList<String>();
				}
	        }

			// from last to first
			for (int i = folderList.size() - 1; i >= 0; i--)
			{
				// Folders are visited from the last index to the first, e.g. with three folders
				// the order is 2, 1, 0.
				final String folderName = folderList.get(i);
				ArrayList<ReturnInfo.FileItem> fileList = null;
				FetchFileObject<ArrayList<ReturnInfo.FileItem>> fetchFileObj = new FetchFileObject<ArrayList<ReturnInfo.FileItem>>() {

					@Override
					public void doEvent() {
						ArrayList<ReturnInfo.FileItem> result = null;
						
						if(!isCancel)
						{
							result = ((LantanexCR38)device).fetchFileList(folderName);
						}
						
						setResult(result);
					}
				};
				
		        synchronized(app.fileQueue){
					app.fileQueue.offer(fetchFileObj);
					app.fileQueue.notify();
				}

		        synchronized(fetchFileObj)
				{
		        	try
					{
		        		while(fetchFileObj.getResult() == null)
						{
							fetchFileObj.wait();
						}
						
		        		fileList = fetchFileObj.getResult();
					}
					catch (InterruptedException e)
					{
						fetchFileObj.isCancel = true;
						fileList = new ArrayList<ReturnInfo.FileItem>();
					}
		        }
								
				final ArrayList<ObjectItem> currentVideoList = new ArrayList<ObjectItem>();
				final ArrayList<ObjectItem> currentPhotoList = new ArrayList<ObjectItem>();
				// Per folder, .mp4 names without "_thm" become video items and .jpg names become
				// photo items; all other files are ignored.
				for (int j = 0; j < fileList.size(); j++)
				{
					String fileName = fileList.get(j).filename;

					if (fileName.endsWith(".mp4"))
					{
						// skip thumbnail files
						if (!fileName.contains("_thm"))
						{
							String objUrlString;
							// EMRG videos link to the file itself, other videos to their
							// thumbnail, e.g. folder "100MEDIA/" with "FILE0001.mp4" gives
							// ".../DCIM/100MEDIA/FILE0001_thm.mp4". The folder name is joined with
							// no separator added.
							if (fileName.startsWith("EMRG")) 
							{
								objUrlString = "http://" + LantanexCR38.ADDRESS + "/DCIM/" + 
											fileList.get(j).foldername + 
											fileList.get(j).filename;
							}
							else
							{
								objUrlString = "http://" + LantanexCR38.ADDRESS + "/DCIM/" + 
											fileList.get(j).foldername + 
											modifyLowResolutionUrlString(fileList.get(j).filename);
							}

							try
							{
								// The item keeps the original file name and utcTime; a URL that
								// fails to parse silently drops that file.
								ObjectItem objItem = new ObjectItem(new URL(objUrlString), fileName, fileList.get(j).utcTime);
								currentVideoList.add(objItem);
							}
							catch (MalformedURLException e)
							{
							}
						}
					}
					else if (fileName.endsWith(".jpg"))
					{
						final String objUrlString = "http://" + LantanexCR38.ADDRESS + "/DCIM/" + fileList.get(j).foldername + fileList.get(j).filename;

						try
						{
							ObjectItem objItem = new ObjectItem(new URL(objUrlString), fileName, fileList.get(j).utcTime);
							currentPhotoList.add(objItem);
						}
						catch (MalformedURLException e)
						{
						}
					}
				}
				// Sorting uses ObjectItem's natural order within one folder only, and folders are
				// appended in reverse index order.
				Collections.sort(currentVideoList);
				videoListItems.addAll(currentVideoList);
				Collections.sort(currentPhotoList);
				photoListItems.addAll(currentPhotoList);
				
				// Only this folder's new items are published, so the UI can add them one folder at
				// a time.
				publishProgress(currentVideoList, currentPhotoList);
				
				// AsyncTask if cancelled then return
				if (isCancelled())
				{
					return;
				}
			}// folderlist for loop

			DVRDevice.deviceUninitialize();
		}

		@Override
		protected void onPostExecute(Boolean params)
		{
			// A cancelled task leaves both the waiting bar and the parent's cache untouched.
			if(!isCancelled())
			{				
				waitingBar.setVisibility(View.GONE);
				if (params && playbackFragment.videoListItems == null && playbackFragment.photoListItems == null)
				{
					// Copies are cached, so the parent's lists are separate objects from this
					// task's.
					playbackFragment.photoListItems = new ArrayList<ObjectItem>(photoListItems);
					playbackFragment.videoListItems = new ArrayList<ObjectItem>(videoListItems);
				}
			}
		}
	}
	
	/**
	 * The clicked view's tag must hold its ObjectItem, and its parent is taken as the row
	 * ViewGroup for the dialog.
	 */
	protected android.view.View.OnClickListener	mDeleteOnClickListener	= new android.view.View.OnClickListener()
																		{

																			@Override
																			public void onClick(final View v)
																			{
																				ObjectItem obj = (ObjectItem) v.getTag();
																				Dialog dialog = getDeleteDialog( (ViewGroup) v.getParent(), obj);
																				dialog.show();

																			}
																		};
}
