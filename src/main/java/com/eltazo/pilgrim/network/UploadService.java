/*
 * Runs a worker loop that takes one UploadTask per pass from a priority queue ordered by
 * UploadTask.compareTo, then uploads it through a new VideoService that uses the credential's user
 * id and secret key. Each task hears its start, then progress of 1.0 on success, then a finish
 * result, through its own callback. An empty pass reports starvation to the optional state
 * listener.
 */
package com.eltazo.pilgrim.network;

import android.content.Context;
import android.util.Log;

import com.eltazo.pilgrim.auth.UserCredential;
import com.eltazo.pilgrim.common.TaskThread;
import com.eltazo.pilgrim.pushcam.VideoService;
import com.eltazo.pilgrim.util.SecurityUtility;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;

public class UploadService extends TaskThread<UploadTask, PriorityBlockingQueue<UploadTask>> {
	static final String TAG = "VEDR.UploadService";

	public interface OnUploadServiceStateListener {
		public void onStarving();
		public void onConnectFail();
	};

	/**
	 * Only the queue's initial capacity, because a PriorityBlockingQueue grows as needed.
	 */
	private static final int MAX_QUEUE_SIZE = 1000;

	private final Context mContext;
	private OnUploadServiceStateListener mStateListener;
	@SuppressWarnings("unused")
	private boolean mConnectResult = false;
	private UserCredential mCredential = null;
	private UUID mDeviceId = null;

	public UploadService(Context context, UserCredential credential, UUID deviceId) {
		mContext = context;
		mCredential = credential;
		mDeviceId = deviceId;
	}

	public void setOnUploadServiceStateListener(OnUploadServiceStateListener listener) {
		mStateListener = listener;
	}

	@Override
	public boolean addTask(UploadTask t) {
		// The count is raised before enqueueing, so each add counts as one attempt; a first add
		// brings it from 0 to 1.
		t.increaseTryCount();
		return super.addTask(t);
	}

	@Override
	protected void runInit() {
	}

	@Override
	protected void runFinish() {
	}

	@Override
	protected void runImpl() {
		UploadTask t = getTask();
		if (t == null) {
			// A null task means nothing was taken on this pass, and a null listener means no one
			// is told.
			if (mStateListener != null)	mStateListener.onStarving();
		} else {
			// Opening here also seeks to the chunk's part; the stream is cached, so the later
			// getDataStream call in the upload returns this same positioned stream.
			InputStream data = t.getDataStream();

			if (data == null) {
				// A file that cannot be opened is reported as a failed finish without any onStart.
				finishTask(t, false);
			} else {
				long before_measure = System.currentTimeMillis();

				t.notifyStart();

				VideoService videoService = new VideoService(mContext, mCredential.getUserId(), mCredential.getSecretKey());
				// The first argument is a SHA-1 of the whole file computed with the user id bytes,
				// so every part of one file shares it, while the part number and getStreamSize
				// tell which slice is sent.
				boolean result = videoService.uploadVideo(
										SecurityUtility.computeFileSha1(mCredential.getUserIdAsBytes(), t.getFile()),
										t.getChunkInfo().getPart(),
										t.getDataStream(),
										t.getStreamSize());
				Log.d(TAG, "Upload costs: " + (System.currentTimeMillis() - before_measure));
				finishTask(t, result);
			}
		}
	}

	private void finishTask(UploadTask t, boolean success) {
		// Closing first clears the cached stream, so a retried task reopens and seeks again.
		t.closeStream();
		if (success) t.notifyProgress(1.f);
		t.notifyFinish(success);
	}

	@Override
	protected PriorityBlockingQueue<UploadTask> createQueue() {
		return new PriorityBlockingQueue<UploadTask>(MAX_QUEUE_SIZE);
	}
}
