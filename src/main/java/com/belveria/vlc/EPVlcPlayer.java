/*
 * Plays a media source through LibVLC onto an Android SurfaceHolder and reports whether playback
 * started. Construction configures LibVLC (frame skipping, decoding and video output mode). play()
 * attaches the holder's surface, registers a weakly held event handler with the global
 * EventHandler, starts the MRL and schedules a success check on the main thread. LibVLC calls back
 * through IVideoPlayer: setSurfaceLayout records the video geometry and configureSurface resizes
 * the holder. Player events are routed to empty protected hooks that subclasses override. stop()
 * also runs when the surface is destroyed; it unregisters the event handler and clears mHandler,
 * which cancels a pending success check.
 */
package com.belveria.vlc;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.util.WeakHandler;

public class EPVlcPlayer implements IVideoPlayer, SurfaceHolder.Callback {
	private static final String TAG = "EPVlcPlayer";
	public static final int SURFACE_BEST_FIT = 0;
	public static final int SURFACE_FIT_HORIZONTAL = 1;
	public static final int SURFACE_FIT_VERTICAL = 2;
	public static final int SURFACE_FILL = 3;
	public static final int SURFACE_16_9 = 4;
	public static final int SURFACE_4_3 = 5;
	public static final int SURFACE_ORIGINAL = 6;
	/**
	 * Created lazily by shared(); the constructor stays public, so shared() does not prevent other
	 * instances.
	 */
	private static EPVlcPlayer sInstance;
	protected int mCurrentSize = 0;
	// size of the video
	protected int mVideoHeight;
	protected int mVideoWidth;
	/**
	 * Visible size and sample aspect ratio (mSarNum/mSarDen) are written only by setSurfaceLayout,
	 * for changeSurfaceLayout overrides to use; they stay 0 until the first non-empty layout.
	 */
	protected int mVideoVisibleHeight;
	protected int mVideoVisibleWidth;
	protected int mSarNum;
	protected int mSarDen;
	/**
	 * The surface currently attached to LibVLC; it also serves as a monitor, and its waiters are
	 * woken with notifyAll whenever it is replaced or destroyed.
	 */
	protected Surface mSurface;
	protected SurfaceHolder mSurfaceHolder;

	private LibVLC mLibVLC;
	/**
	 * Main-thread handler created by the first play() after construction or stop(), and nulled by
	 * stop(); its identity acts as the play-session token that the delayed success check compares
	 * against.
	 */
	private Handler mHandler;
	/**
	 * Holds this player only weakly, so registering it with the global EventHandler does not keep
	 * the player alive.
	 */
	private final Handler mVideoEventHandler = new VideoPlayerEventHandler(this);
	/**
	 * Passed to LibVLC.restart in setSurfaceHolder; it is null until setContext is called.
	 */
	private Context mContext;
	
	public static synchronized EPVlcPlayer shared() {
		if (sInstance == null) {
			sInstance = new EPVlcPlayer();
		}
		
		return sInstance;
	}
	
	public EPVlcPlayer() {
		initLibVlc();
	}
	
	private void initLibVlc() {
		// The flag is a constant false, so the else branch is the one taken: hardware acceleration
		// 0 and vout 2.
		final boolean NeonpSupported = false;
		mLibVLC = LibVLC.getInstance();
		mLibVLC.setFrameSkip(true);
        // initialize video related activity
        mLibVLC.eventVideoPlayerActivityCreated(true);

        if (NeonpSupported) {
        	// enable hardware acceleration
            mLibVLC.setHardwareAcceleration(-1);
            mLibVLC.setVout(1);
        } else {
        	mLibVLC.setHardwareAcceleration(0);
            mLibVLC.setVout(2);
        }

		final String vlcVersion = mLibVLC.version();
		Log.i(TAG, "vlc version:"+vlcVersion);
	}
	
	/**
	 * The callback is called on the main thread about 2.5 seconds after playback is started.
	 */
	public synchronized void play(String source, SurfaceHolder surfaceHolder,
			int width, int height, final OnPlayResultCallback callback) {
		// Creates the handler and registers for LibVLC events once per session; later plays in the
		// same session reuse both.
		if (null == mHandler) {
			mHandler = new Handler(Looper.getMainLooper());
			EventHandler.getInstance().addHandler(mVideoEventHandler);
		}
		
		// surfaceChanged is called directly instead of waiting for the holder's callback, so the
		// current surface is attached to LibVLC before playMRL; the format argument only chooses
		// the log message.
		setSurfaceHolder(surfaceHolder);
		surfaceChanged(surfaceHolder, PixelFormat.RGBX_8888, width, height);
		
		// If LibVLC is already playing, play() only switches the surface: the new source is
		// ignored and no callback is scheduled.
		if (mLibVLC != null && !mLibVLC.isPlaying()) {
			mLibVLC.playMRL(source);
			final Handler playHandler = mHandler;
			// check if play success
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// stop() nulls mHandler and a later play() makes a new one, so a stop within the
					// 2500 ms suppresses the callback.
					if (null != mHandler && playHandler == mHandler) {
						// Success means the playback time has moved past 0 ms after 2.5 s; for
						// example, getTime() returning 0 gives finish(player, false).
						boolean isSuccess = (mLibVLC.getTime() > 0);
						Log.d(TAG, String.format("play success[%b] time[%d]",
								isSuccess, mLibVLC.getTime()));
						callback.finish(EPVlcPlayer.this, isSuccess);
					}
				}
			}, 2500);
		}
	}
	
	/**
	 * LibVLC is stopped only if it is playing, but event unregistration and clearing mHandler
	 * always happen, so the next play() starts a fresh session.
	 */
	public synchronized void stop() {
		if (mLibVLC != null && mLibVLC.isPlaying())
			mLibVLC.stop();
		EventHandler.getInstance().removeHandler(mVideoEventHandler);
		mHandler = null;
	}
	
	/**
	 * Sets a translucent format, registers this object for the holder's surface callbacks
	 * (surfaceDestroyed then stops playback), and restarts LibVLC with mContext.
	 */
	protected void setSurfaceHolder(SurfaceHolder surfaceHoder) {
		mSurfaceHolder = surfaceHoder;
		
		PixelFormat info = new PixelFormat();
		PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);

        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceHolder.addCallback(this);
        
        LibVLC.restart(mContext);
	}
	
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (format == PixelFormat.RGBX_8888)
            Log.d(TAG, "Pixel format is RGBX_8888");
        else if (format == PixelFormat.RGB_565)
        	Log.d(TAG, "Pixel format is RGB_565");
        else if (format == ImageFormat.YV12)
			Log.d(TAG, "Pixel format is YV12");
        else
        	Log.d(TAG, "Pixel format is other/unknown");
		
		if (mLibVLC != null) {
			Surface newSurface = holder.getSurface();
			// Only a different Surface object is attached, after threads waiting on the old one
			// are woken; the same surface passed again changes nothing.
			if (mSurface != newSurface) {
				if (mSurface != null) {
					synchronized (mSurface) {
						mSurface.notifyAll();
					}
				}
				mSurface = newSurface;
				Log.d(TAG, "surfaceChanged: " + mSurface);
				mLibVLC.attachSurface(mSurface, this);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// nothing
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface wakes any waiters, detaches it from LibVLC and calls stop(), which
		// ends the session and suppresses a pending result callback.
		Log.d(TAG, "surfaceDestroyed");
		if (mLibVLC != null) {
			synchronized (mSurface) {
				mSurface.notifyAll();
			}
			mSurface = null;
			mLibVLC.detachSurface();
		}
		stop();
	}
	
	private static class VideoPlayerEventHandler extends
			WeakHandler<EPVlcPlayer> {
		public VideoPlayerEventHandler(EPVlcPlayer owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			EPVlcPlayer activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;

			// The event code comes from the message bundle's "event" key; codes without a case are
			// logged in hexadecimal.
			switch (msg.getData().getInt("event")) {
			case 260: // playing
				Log.i(TAG, "MediaPlayerPlaying");
				activity.onMediaPlayerPlaying();
				break;
			case 261: // paused
				Log.i(TAG, "MediaPlayerPaused");
				activity.onMediaPlayerPaused();
				break;
			case 262: // stopped
				Log.i(TAG, "MediaPlayerStopped");
				activity.onMediaPlayerStopped();
				break;
			case 265: // end reached
				Log.i(TAG, "MediaPlayerEndReached");
				activity.onMediaPlayerEndReached();
				break;
			case 274: // vout
				Log.i(TAG, "MediaPlayerVout");
				activity.onMediaPlayerVout();
				break;
			case 267: // time changed, ignored
				break;
			case 268: // position changed
				activity.onMediaPlayerPositionChanged();
				break;
			case 266: // encountered error
				Log.i(TAG, "MediaPlayerEncounteredError");
				activity.onMediaPlayerEncounteredError();
				break;
			default:
				Log.e(
						TAG,
						String.format("Event not handled (0x%x)",
								msg.getData().getInt("event")));
				break;
			}
		}
	}
	
	/**
	 * No-op hooks called by VideoPlayerEventHandler; subclasses override the ones they need, as
	 * EPVlcPlayer2 does with onMediaPlayerStopped.
	 */
	protected void onMediaPlayerPlaying() {
		
	}
	
	protected void onMediaPlayerPaused() {
		
	}
	
	protected void onMediaPlayerStopped() {
		
	}

	protected void onMediaPlayerEndReached() {
		
	}
	
	protected void onMediaPlayerVout() {
		
	}
	
	protected void onMediaPlayerPositionChanged() {
		
	}
	
	protected void onMediaPlayerEncounteredError() {
		
	}
	
	/**
	 * No-op hook that setSurfaceLayout posts to the main thread after it stores new geometry.
	 */
	protected void changeSurfaceLayout() {
		
	}
	
	@Override
	public void setSurfaceLayout(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
        // A zero width or height (for example 1920x0 gives a product of 0) keeps the previous
        // geometry and posts nothing.
        if(width * height == 0)
            return;

        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				changeSurfaceLayout();
			}
		});
	}
	
	/**
	 * One-shot handshake between the thread in configureSurface and the main thread; configured is
	 * read and written only while holding this object's monitor.
	 */
	private static class ConfigureSurfaceHolder {
        private final Surface surface;
        private boolean configured;

        private ConfigureSurfaceHolder(Surface surface) {
            this.surface = surface;
        }
    }
	
	/**
     * Handle resize of the surface
     */
	@Override
	public int configureSurface(Surface surface, int width, int height, int hal) {

		// Returns -1 on ICS or later, or for a null surface; 0 for an empty size or an interrupted
		// wait; 1 once the main thread has run the request.
		if (LibVlcUtil.isICSOrLater() || surface == null)
			return -1;

		if (width * height == 0)
			return 0;

		Log.d(TAG, "configureSurface: " + width + "x" + height);

		final ConfigureSurfaceHolder holder = new ConfigureSurfaceHolder(
				surface);
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Format and size are applied only if the surface is still the current one; either
				// way the flag is set, so the waiting caller is released.
				if (mSurface == holder.surface && mSurfaceHolder != null) {
					if (hal != 0)
						mSurfaceHolder.setFormat(hal);
					mSurfaceHolder.setFixedSize(width, height);
				}
				synchronized (holder) {
					holder.configured = true;
					holder.notifyAll();
				}
			}
		});

		// The caller blocks until the posted runnable sets the flag, and the loop guards against
		// spurious wakeups. Calling this on the main thread would block forever, because the
		// runnable is queued behind the caller.
		try {
			synchronized (holder) {
				while (!holder.configured) {
					holder.wait();
				}
			}
		} catch (InterruptedException e) {
			return 0;
		}
		return 1;
	}

	@Override
	public void eventHardwareAccelerationError() {
		EventHandler em = EventHandler.getInstance();
		// Sends event code 12288 with an empty bundle through EventHandler, so registered handlers
		// receive it; VideoPlayerEventHandler has no case for it and logs it as unhandled.
		em.callback(12288, new Bundle());
	}
	
	/**
	 * Called on the main thread by play()'s delayed check, unless stop() or a new session
	 * intervenes.
	 */
	public interface OnPlayResultCallback {
		void finish(EPVlcPlayer player, boolean success);
	}
	
}
