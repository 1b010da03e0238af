/*
 * Lists photo files, fetched in the background by a FetchFileListTask, and opens a download dialog
 * for the selected one. On resume, when mDisplayMode equals 1, the list is emptied and a new fetch
 * starts behind a "loading image" waiting bar; on stop the list is emptied, the fetch is cancelled
 * and the bar hidden. Each progress update appends the second published list to mainList.
 */
package com.teltario.icam.playback.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.playback.OnPlayBackControlClickListener;
import com.teltario.icam.playback.dialog.DownloadPhotoDialog;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends FetchListFragment implements
		OnPlayBackControlClickListener {

	private FetchPhotoTask fetchPhotoTask;

	public void onResume() {
		super.onResume();
		if (mDisplayMode == 1) {
			if (mainList != null) {
				mainList.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			fetchPhotoTask = new FetchPhotoTask();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fetchPhotoTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				fetchPhotoTask.execute(new String[0]);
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
		if (fetchPhotoTask != null) {
			fetchPhotoTask.cancel(true);
		}
		if(waitingBar!=null){
			waitingBar.setVisibility(View.GONE);
		}
	}

	private class FetchPhotoTask extends FetchFileListTask {
		List<ObjectItem> videoListItems = new ArrayList<ObjectItem>();
		List<ObjectItem> photoListItems = new ArrayList<ObjectItem>();

		private FetchPhotoTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			TextView title = (TextView) waitingBar.findViewById(R.id.progressBarTitleName);
			title.setText(R.string.loading_image_file);
			waitingBar.setVisibility(View.VISIBLE);
		}

		protected void onProgressUpdate(List<ObjectItem>... tempLists) {
			// Index 1 is the photo list of each update, while the video fragment reads index 0.
			List<ObjectItem> tempList = tempLists[1];

			// The waiting bar stays up until the first non-empty batch arrives; an empty batch
			// changes nothing.
			if (tempList.size() > 0) {
				waitingBar.setVisibility(View.GONE);
				for (int i = 0; i < tempList.size(); i++) {
					mainList.add(tempList.get(i));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onUpDownLoadBtnClick() {
		// Nothing opens unless a row is selected.
		if (!fragmentListView.getSelectedFilePathName().equals("")) {
			DownloadPhotoDialog dialog = new DownloadPhotoDialog();
			dialog.setFileName(fragmentListView.getSelectedFilePathName());
			dialog.show(getChildFragmentManager(),"Photo");
		}
	}

}
