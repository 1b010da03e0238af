/*
 * Lists the jpg and mp4 files kept in the app's DownloadFiles folder on external storage, and lets
 * the user delete or share them. On resume a background task scans the folder and fills mainList,
 * which backs the list adapter; on stop the list is emptied and the scan is cancelled. Delete and
 * share both start from a list item's URL, turn it back into a file path, and then act on that
 * file. The parent must be a PlaybackFragment, whose player, detail fetcher and upload button this
 * fragment uses.
 */
package com.teltario.icam.playback.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.playback.BaseListView;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.playback.OnPlayBackControlClickListener;
import com.teltario.icam.playback.PlaybackFragment;
import com.teltario.icam.playback.PlaybackListAdapter;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileListFragment extends BaseListFragment implements
		OnPlayBackControlClickListener {

	private PlaybackListAdapter adapter;

	private FetchDownloadTask fetchDownloadTask;
	private PlaybackFragment playbackFragment;
	private String applicationName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast fails unless this fragment is nested inside a PlaybackFragment.
		playbackFragment = (PlaybackFragment) this.getParentFragment();
		
		fragmentListView = new BaseListView(getActivity(), playbackFragment);
		// The shared button shows the upload icon here, and pressing it calls
		// onUpDownLoadBtnClick, which opens the share dialog.
		playbackFragment.mUpDownLoadButton
				.setImageResource(R.drawable.upload_btn);
		mainList = new ArrayList<ObjectItem>();
		adapter = new PlaybackListAdapter(getActivity(),
				R.layout.playback_single_list_item, mainList,
				playbackFragment.mDetailFetcher, mDeleteOnClickListener);
		fragmentListView.setAdapter(adapter);
		applicationName = getActivity().getResources().getString(
				R.string.app_folder_name);
		return fragmentListView;
	}

	public void onResume() {
		super.onResume();
		// The folder is scanned only when mDisplayMode equals 1; in any other mode the list keeps
		// whatever onStop left, which is empty.
		if (mDisplayMode == 1) {
			if (mainList != null) {
				mainList.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			fetchDownloadTask = new FetchDownloadTask();
			// From Honeycomb on, execute() runs tasks one after another, so the thread pool is
			// used to let the scan run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fetchDownloadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);
			} else {
				fetchDownloadTask.execute(new Void[0]);
			}
		}
	}

	public void onStop() {
		super.onStop();
		if (mainList != null) {
			mainList.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// cancel(true) interrupts the scan, and AsyncTask then skips onPostExecute, so a stopped
		// fragment's list is not filled again.
		if (fetchDownloadTask != null) {
			fetchDownloadTask.cancel(true);
		}
	}

	View.OnClickListener mDeleteOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each row's delete control carries its ObjectItem as its view tag, set by
			// PlaybackListAdapter.
			ObjectItem obj = (ObjectItem) v.getTag();
			Dialog dialog = getDeleteDialog(obj);
			dialog.show();
		}
	};

	private class FetchDownloadTask extends
			AsyncTask<Void, Void, List<ObjectItem>> {
		List<ObjectItem> configList = new ArrayList<ObjectItem>();

		public FetchDownloadTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected List<ObjectItem> doInBackground(Void... params) {
			String applicationName = getActivity().getResources().getString(
					R.string.app_folder_name);
			// For example, with the app folder name "X", this gives <external
			// storage>/X/DownloadFiles.
			String outputPath = Environment.getExternalStorageDirectory()
					+ File.separator + applicationName + File.separator
					+ "DownloadFiles";

			File file = new File(outputPath);
			// Creates the folder on first use so listFiles has a folder to read; the result is
			// ignored because a failure shows up below as a null listing.
			file.mkdirs();
				return getFolderContent(file);	
		}

		protected void onPostExecute(List<ObjectItem> params) {
			// Runs on the UI thread, so mainList and the adapter are only changed from that
			// thread.
			mainList.clear();
			for (ObjectItem obj : params) {
				mainList.add(obj);
			}
			adapter.notifyDataSetChanged();
		}

		private List<ObjectItem> getFolderContent(File folder) {
			List<ObjectItem> list = new ArrayList<ObjectItem>();
			// Only names whose lowercased path ends in jpg or mp4 pass, so "A.JPG" is listed as
			// well as "a.jpg".
			File[] files = folder.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					String[] fileType = { "jpg", "mp4" };
					return checkEndsWithInStrings(pathname.getPath(), fileType);
				}
			});
			// listFiles returns null when the folder cannot be read
			if (files == null) {
				return list;
			}
			for (File file : files) {
				String fileName = file.getName();
				URL url = null;
				try {
					// If the conversion fails, the item is still added with a null URL.
					url = file.toURI().toURL();
				} catch (MalformedURLException e) {
				}
				ObjectItem objItem = new ObjectItem(url, fileName, file.lastModified());
				list.add(objItem);
				// Items end up in ObjectItem's natural order.
				Collections.sort(list);
			}
			return list;
		}

		public boolean checkEndsWithInStrings(String checkItsEnd,
				String[] fileEndings) {

			for (String aEnd : fileEndings) {
				if (checkItsEnd.toLowerCase().endsWith(aEnd))
					return true;
			}
			return false;
		}
	}

	private Dialog getDeleteDialog(ObjectItem obj) {

		// A final copy so the button listener below can use it.
		final ObjectItem delItem = obj;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.AlertDialogCustom);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.delete_file);

		TextView content = (TextView) inflater.inflate(
				R.layout.playback_download_list_item, null);

		content.setText(R.string.delete_file_message);
		ll.addView(content);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The item is taken off the screen at once, before the file itself is
						// gone.
						delItem.isDelete = true;
						mainList.remove(delItem);
						adapter.notifyDataSetChanged();
						// A URL such as "file:/sdcard/X/DownloadFiles/My%20Clip.mp4" becomes
						// "/sdcard/X/DownloadFiles/My Clip.mp4"; only %20 is turned back into a
						// character.
						String path = delItem.mUrl.toString()
								.replace("%20", " ").replace("file:", "");
						// Lets the player let go of this file before it is deleted.
						playbackFragment.resetPlayerState(path);
						DeleteFileTask deleteFileTaskTask = new DeleteFileTask();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									deleteFileTaskTask.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											path);
								} else {
									deleteFileTaskTask.execute(path);
								}
					}
				});

		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.setView(ll);

		return builder.create();
	}
	
	private class DeleteFileTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			// Runs on a worker thread; nothing is done if the file is already gone.
			File file = new File(params[0]);
			if(file.exists()){
				file.delete();
				// Broadcasts a media scan of the deleted path so the system media index drops the
				// file.
				scanFile(file);
			}
			return null;
		}
		
	}

	@Override
	public void onUpDownLoadBtnClick() {
		// An empty selected name means no row is selected; otherwise the selected position indexes
		// mainList, so the two must stay in step.
		if (!fragmentListView.getSelectedFilePathName().equals("")) {
			String filePath = mainList.get(fragmentListView.getSelectedPosition()).mUrl.toString();
			filePath = filePath.replace("%20", " ");
			filePath = filePath.replace("file:", "");
			
			getShareDialog(filePath).show();
		}
	}
	
	private void scanFile(File downloadedFile){
		Uri contentUri = Uri.fromFile(downloadedFile);
		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"); 
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	private Dialog getShareDialog(String filePath) {
		// Used only to find the apps that accept a send of this type; a new explicit intent is
		// built once one is picked.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

		// set the MIME type
		if (filePath.toLowerCase().endsWith("jpg")) {
			sharingIntent.setType("image/*");
		} else if (filePath.toLowerCase().endsWith("mp4")) {
			sharingIntent.setType("video/*");
		}
		final PackageManager pm = getActivity().getPackageManager();
		// Each ResolveInfo is one activity that can take the share, and becomes one row of the
		// dialog.
		final List<ResolveInfo> activities = pm.queryIntentActivities(
				sharingIntent, 0);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.AlertDialogCustom);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.share);

		ListView listview = new ListView(getActivity());
		listview.setDividerHeight(0);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		final ShareIntentListAdapter adapter = new ShareIntentListAdapter(
				getActivity(), R.layout.share_list_item, activities.toArray());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The new intent names the chosen activity directly and attaches the file as
				// EXTRA_STREAM; a path ending in neither jpg nor mp4 starts nothing.
				ResolveInfo info = (ResolveInfo) adapter.getItem(position);
				File file = new File(filePath);
				Uri uri = Uri.fromFile(file);

				if (filePath.toLowerCase().endsWith("jpg")) {

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(info.activityInfo.packageName,
							info.activityInfo.name);
					intent.setType("image/*");

					intent.putExtra(Intent.EXTRA_STREAM, uri);
					getActivity().startActivity(intent);

				} else if (filePath.toLowerCase().endsWith("mp4")) {

					Intent sharingIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					sharingIntent.setClassName(info.activityInfo.packageName,
							info.activityInfo.name);
					sharingIntent.setType("video/*");

					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
					sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
					getActivity().startActivity(sharingIntent);

				}
			}
		});
		ll.addView(listview);
		builder.setView(ll);
		return builder.create();
	}

	/**
	 * Shows each ResolveInfo as a row with the app's label and icon.
	 */
	class ShareIntentListAdapter extends ArrayAdapter {

		private Activity mActivity;
		private Object[] mItems;
		private int mLayoutId;

		public ShareIntentListAdapter(Activity activity, int layoutId,
				Object[] items) {
			super(activity, layoutId, items);
			mItems = items;
			mLayoutId = layoutId;
			mActivity = activity;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view;

			// Rows are recycled when the ListView passes an old view back; only a new row is
			// inflated.
			if (convertView == null) {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.share_list_item, null);
			} else {
				view = convertView;
			}
			// label with the application name
			CharSequence label = ((ResolveInfo) mItems[pos])
					.loadLabel(mActivity.getPackageManager());
			TextView textView = (TextView) view
					.findViewById(R.id.shareapp_name);
			textView.setText(label);

			// logo with the application icon
			Drawable drawable = ((ResolveInfo) mItems[pos])
					.loadIcon(mActivity.getPackageManager());
			ImageView image = (ImageView) view.findViewById(R.id.shareapp_logo);
			image.setImageDrawable(drawable);

			return view;
		}
	}

}
