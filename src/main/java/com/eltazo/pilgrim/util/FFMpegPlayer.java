package com.eltazo.pilgrim.util;

import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JNI binds the native methods by class and method name, so neither may be renamed.
 */
@NoStripFromProguard
public class FFMpegPlayer {

	public interface OnPlayResultCallback {
		public void finish(FFMpegPlayer player, boolean success);
	}
	
	private static FFMpegPlayer instance = null;
	
	/**
	 * A single worker thread queues play requests, so they run one after another.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/*
	 * Load native code for playing the video
	 */
	static {
		// Loaded in dependency order, with the ffmpeg library last.
		System.loadLibrary("avutil-52");
		System.loadLibrary("avcodec-55");
		System.loadLibrary("avformat-55");
		System.loadLibrary("swscale-2");
		System.loadLibrary("ffmpeg");
	}

	private FFMpegPlayer() {

	}
	
	public synchronized static FFMpegPlayer getInstance() {
		if (instance == null) {
			instance = new FFMpegPlayer();
		}

		return instance;
	}

	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/*
	 * Set data source for playing
	 * 
	 * @param path video path
	 */
	private void setDataSource(String path) throws IOException {
		// A negative native result means the source could not be opened.
		if (naInit(path) < 0) {
			throw new IOException("Fail to initialize");
		}
	}	
	
	/*
	 * Set surface for showing player screen
	 * 
	 * @param surface surface used for screen display
	 * @param screen_width screen width
	 * @param screen_height screen height
	 */
	private void setSurface(Surface surface, int screen_width, int screen_height) {		
		naSetSurface(surface);
		naSetup(screen_width, screen_height);
	}
	
	/*
	 * Start play video
	 * 
	 * @param path video path
	 * @param surface surface used for screen display
	 * @param width screen width
	 * @param height screen height
	 * @param callback call back for play finished
	 */
	public synchronized void play(final String path, final Surface surface, final int width, final int height, final OnPlayResultCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				boolean ready = false;
				// Holds the same monitor as play() and stop() through init and surface setup;
				// playback runs outside it so that stop() can end it.
				synchronized(instance) {				
					try {					
						setDataSource(path);
						setSurface(surface, width, height);
						ready = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (ready) {
					naPlay();
					success = true;
				}
				
				// Runs on the worker thread, outside the lock. success is false only when
				// initialization throws IOException.
				callback.finish(FFMpegPlayer.this, success);
			}
		});
	}

	/*
	 * Stop playing
	 */
	public synchronized void stop() {
		naStop();
		// The surface is detached only after playback has stopped.
		naSetSurface(null);	
	}

	private native int[] naGetVideoRes();
	
	private native int naInit(String path);
		
	private native int naSetup(int nScreenWidth,int nScreenHeight);
	
	private native void naSetSurface(Surface surface);
	
	private native void naPlay();
	
	private native void naStop();
}
