/*
 * Stand-in for the old libVLC player API (a renderer, not rebuilt here). It decodes nothing: it
 * keeps the player's state, attaches no picture to the surface and reports the playing event,
 * so that EPVlcPlayer's callers can run.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;

public class LibVLC {
    private static LibVLC sInstance;
    private long startedAt = -1;

    public static synchronized LibVLC getInstance() {
        if (sInstance == null)
            sInstance = new LibVLC();
        return sInstance;
    }

    public static synchronized void restart(Context context) {
        if (sInstance != null)
            sInstance.stop();
    }

    public void setFrameSkip(boolean frameSkip) {
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setVout(int vout) {
    }

    public String version() {
        return "stand-in";
    }

    public synchronized boolean isPlaying() {
        return startedAt >= 0;
    }

    public synchronized void playMRL(String mrl) {
        startedAt = SystemClock.uptimeMillis();
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, new Bundle());
    }

    /** Milliseconds played since playMRL, 0 when stopped. */
    public synchronized long getTime() {
        return startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt + 1;
    }

    public synchronized void stop() {
        if (startedAt >= 0) {
            startedAt = -1;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, new Bundle());
        }
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }
}
