/*
 * Lists video files, fetched in the background by a FetchFileListTask, and opens a download dialog
 * for the selected one. On resume, when mDisplayMode equals 1, the list and adapter are cleared
 * and a fetch starts behind a "loading video" waiting bar; on stop both are cleared, the fetch is
 * cancelled and the bar hidden. Each progress update appends the first published list to mainList.
 */
package com.teltario.icam.playback.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.playback.OnPlayBackControlClickListener;
import com.teltario.icam.playback.dialog.DownloadVideoDialog;

import java.util.List;

public class VideoListFragment extends FetchListFragment implements
		OnPlayBackControlClickListener {

	FetchVideoTask fetchVideoTask;

	public void onResume() {
		super.onResume();
		if (mDisplayMode == 1) {
			if (mainList != null) {
				mainList.clear();
			}
			if (adapter != null) {
				adapter.clear();
			}
			fetchVideoTask = new FetchVideoTask();
			// From Honeycomb on, the thread pool lets this fetch run alongside other AsyncTasks
			// instead of queuing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fetchVideoTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				fetchVideoTask.execute(new String[0]);
			}
		}
	}

	public void onStop() {
		super.onStop();
		if (mainList != null) {
			mainList.clear();
		}
		if (adapter != null) {
			adapter.clear();
		}
		if (fetchVideoTask != null) {
			fetchVideoTask.cancel(true);
		}
		if (waitingBar != null) {
			waitingBar.setVisibility(View.GONE);
		}
	}

	private class FetchVideoTask extends FetchFileListTask {

		private FetchVideoTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			TextView title = (TextView) waitingBar
					.findViewById(R.id.progressBarTitleName);
			title.setText(R.string.loading_video_file);
			waitingBar.setVisibility(View.VISIBLE);
		}

		protected void onProgressUpdate(List<ObjectItem>... tempLists) {
			List<ObjectItem> tempList = tempLists[0];

			// The waiting bar is hidden only once a batch with at least one video arrives.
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
		// An empty selected path means no row is selected, so no dialog opens.
		if (!fragmentListView.getSelectedFilePathName().equals("")) {
			DownloadVideoDialog dialog = new DownloadVideoDialog();
			dialog.setFilePathName(fragmentListView.getSelectedFilePathName());
			dialog.show(getChildFragmentManager(), "Video");
		}
	}

}
