/*
 * Adds a separate singleton and a second callback that reports playback stops not caused by
 * stop(). It records video geometry without posting the layout hook to the main thread.
 */
package com.belveria.vlc;

import android.view.SurfaceHolder;

public class EPVlcPlayer2 extends EPVlcPlayer {
	private static EPVlcPlayer2 sInstance;
	private OnPlayResultCallback2 mCallback;
	/**
	 * False while setSurfaceHolder, including the LibVLC restart, is running, so stopped events
	 * raised in that window are not reported as unexpected.
	 */
	private boolean isSetSurfaceHolderFinish = false;
	
	private EPVlcPlayer2() {
		super();
	}
	
	public static synchronized EPVlcPlayer2 shared() {
		if (sInstance == null) {
			sInstance = new EPVlcPlayer2();
		}
		return sInstance;
	}
	
	public synchronized void play(String source, SurfaceHolder surfaceHolder,
			int width, int height, final OnPlayResultCallback2 callback) {
		// Stored before super.play so that a stopped event during start-up can reach it.
		mCallback = callback;
		super.play(source, surfaceHolder, width, height, callback);
	}

	@Override
	protected void setSurfaceHolder(SurfaceHolder surfaceHoder) {
		isSetSurfaceHolderFinish = false;
		super.setSurfaceHolder(surfaceHoder);
		isSetSurfaceHolderFinish = true;
	}
	
	@Override
	public void setSurfaceLayout(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		// Same as the parent but without posting changeSurfaceLayout.
		if(width * height == 0)
            return;

        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
	}
	
	@Override
	public synchronized void stop() {
		// Cleared before super.stop, so a stopped event caused by this call finds no callback.
		mCallback = null;
		super.stop();
	}
	
	@Override
	protected void onMediaPlayerStopped() {
		if (null != mCallback && isSetSurfaceHolderFinish) {
			mCallback.onMediaPlayerStoppedUnexpectedly();
		}
	}
	
	public interface OnPlayResultCallback2 extends OnPlayResultCallback {
		void onMediaPlayerStoppedUnexpectedly();
	}
}
