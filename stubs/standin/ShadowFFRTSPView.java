/*
 * Stand-in for the FFmpeg/RTSP native libraries behind FFRTSPView (a renderer, not rebuilt here),
 * as a Robolectric shadow (Robolectric skips System.loadLibrary in the instrumented package
 * com.teltario.myffrtsp, see robolectric.properties): read() reports a frame size through
 * setBitmapSize and then holds the "stream" open until stop() or until the view has left the
 * window, and decode() hands over blank frames. Robolectric, the host, plays the window system too: once the view has its event
 * callback, the surface is created and sized as it would be on a phone (if the view is still in
 * the window by then).
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;

import com.teltario.myffrtsp.FFRTSPView;
import com.teltario.myffrtsp.RTSPEventCB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@Implements(FFRTSPView.class)
public class ShadowFFRTSPView extends ShadowSurfaceView {
    public static final int FRAME_WIDTH = 1280;
    public static final int FRAME_HEIGHT = 720;
    private static final long FRAME_MILLIS = 40;

    @RealObject
    private FFRTSPView realView;
    private volatile String url;
    private boolean streaming;

    @Implementation
    public void setRTSPEventCB(RTSPEventCB callback) {
        ReflectionHelpers.setField(realView, "mRtspEventCB", callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // as on a phone, a view taken out of the window before it was shown gets no surface
                if (!realView.isAttachedToWindow())
                    return;
                realView.surfaceCreated(realView.getHolder());
                realView.surfaceChanged(realView.getHolder(), PixelFormat.RGB_565, realView.getWidth(), realView.getHeight());
            }
        });
    }

    @Implementation
    public void initialWithUrl(String rtspUrl) {
        url = rtspUrl;
        synchronized (this) {
            streaming = true;
        }
    }

    @Implementation
    public void read() {
        realView.setBitmapSize(FRAME_WIDTH, FRAME_HEIGHT);
        synchronized (this) {
            while (streaming && realView.isAttachedToWindow()) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Implementation
    public void decode(Bitmap bitmap) {
        try {
            Thread.sleep(FRAME_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        if (isStreaming()) {
            bitmap.eraseColor(Color.BLACK);
            realView.setNewFrameFlag();
        }
    }

    @Implementation
    public void play(Bitmap bitmap) {
        decode(bitmap);
    }

    @Implementation
    public synchronized void stop() {
        streaming = false;
        notifyAll();
    }

    @Implementation
    public void release() {
    }

    public synchronized boolean isStreaming() {
        return streaming;
    }

    /** The URL the view was last asked to open. */
    public String getUrl() {
        return url;
    }
}
