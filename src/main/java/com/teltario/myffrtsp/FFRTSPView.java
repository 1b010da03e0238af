/*
 * Plays an RTSP stream on a SurfaceView: the native code decodes into an RGB_565 Bitmap, and a
 * paint thread draws it, scaled by a Matrix, whenever setNewFrameFlag marks a new frame.
 * surfaceCreated starts the read and paint threads. The read thread waits on a static flag until
 * any earlier native session is released, then connects, decodes on a separate thread and
 * reconnects whenever read() returns. setBitmapSize resizes the bitmap and notifies the
 * RTSPEventCB.
 */
package com.teltario.myffrtsp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FFRTSPView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "FFRTSPView";

    private SurfaceHolder sfh;
    private int width = 0;
    private int height = 0;
    private String rtspUrl = "";
    private Bitmap bitmap;
    private Matrix matrix;
    /**
     * Set by setNewFrameFlag and cleared by the paint thread once the frame is posted.
     */
    private volatile boolean bNewFrame = false;
    private PaintTask  paintTask;
    private Thread paintThread;
    private ReadTask readTask;
    private Thread readThread;
    private DecodeTask decodeTask;
    private Thread decodeThread;
    private PlayTask playTask;
    private Thread playThread;
    private RTSPEventCB mRtspEventCB;

    public native void play(Bitmap bitmap);
    public native void decode(Bitmap bitmap);
    public native void read();
    public native void initialWithUrl(String rtspUrl);
    public native void stop();
    public native void release();


    static {
        System.loadLibrary("avutil-54");
        System.loadLibrary("swresample-1");
        System.loadLibrary("swscale-3");
        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("avfilter-5");
        System.loadLibrary("rtspclient");

    }

    /**
     * This flag is static, so every instance shares it: true means no native session is in use.
     */
    private static volatile boolean isRelease = true;

    /**
     * Synchronized test-and-set: only one caller at a time sees true and claims the session. The
     * read thread sets the flag back after release().
     */
    private static synchronized boolean claimRelease() {
        if (!isRelease) {
            return false;
        }
        isRelease = false;
        return true;
    }

    public FFRTSPView(Context context, String rtsp_url) {
        super(context);

        rtspUrl = rtsp_url;
        sfh = getHolder();
        sfh.addCallback(this);

        matrix = new Matrix();
        // This placeholder is 1920x1080 until setBitmapSize replaces it; RGB_565 uses 2 bytes per
        // pixel, so it takes about 4.1 MB.
        bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);

        Log.i(TAG, "begin");

        bNewFrame = false;
    }

    public void surfaceCreated(SurfaceHolder arg0) {
        Log.i(TAG, "surfaceCreated");
        readTask = new ReadTask();
        readThread = new Thread(readTask);
        readThread.start();
        paintTask = new PaintTask();
        paintThread = new Thread(paintTask);
        paintThread.start();
    }

    public void surfaceChanged(SurfaceHolder arg0, int arg1, int width, int height) {
        this.width = width;
        this.height = height;

        if (bitmap != null) {
            int mWidth = bitmap.getWidth();
            int mHeight = bitmap.getHeight();
            matrix.reset();
            // Scaling is per axis: a 1280x720 surface with the 1920x1080 bitmap gives 0.667 on
            // both axes, but differing aspect ratios stretch the image.
            matrix.setScale((float)width / mWidth, (float)height / mHeight);
        }
    }

    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.i(TAG, "surfaceDestroyed");
        stopStreaming();
    }

    /**
     * This method only sets flags and interrupts threads, plus calls stop() on the caller's
     * thread; the read thread calls release() after its loop exits.
     */
    public void stopStreaming() {
        if (paintTask != null) {
            paintTask.stopThread();
        }
        if (paintThread != null && !paintThread.isInterrupted()) {
            paintThread.interrupt();
        }
        if (readTask != null) {
            readTask.stopThread();
        }
        if (readThread != null && !readThread.isInterrupted()) {
            readThread.interrupt();
        }
        if (decodeTask != null) {
            decodeTask.stopThread();
        }
        if (decodeThread != null && !decodeThread.isInterrupted()) {
            decodeThread.interrupt();
        }

        stop();
    }

	public void setBitmapSize(int w, int h)
	{
        Log.i(TAG, "setsize: w=" + w + ", h=" + h);
		// Each side must be 1 to 9999; otherwise the current bitmap and matrix are kept, yet the
		// callback below still fires.
		if ( (w>0) && (w<10000) && (h>0) && (h<10000) ) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            matrix.reset();
            // This uses the surface size from surfaceChanged; before that call the size is 0,
            // giving a zero scale until surfaceChanged recomputes it.
            matrix.setScale((float)this.width / w, (float)this.height / h);
		}

        if( mRtspEventCB != null) {
            mRtspEventCB.finishLoading();
        }
	}


    private class PaintTask implements Runnable {
        private volatile boolean isRunning = true;
        private Paint paint = new Paint();

        public PaintTask() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        public void stopThread(){
            isRunning =false;
        }

        public void run() {
            // The loop spins without sleeping while no new frame is flagged.
            while (isRunning) {
                if (bitmap != null && bNewFrame) {
                	Canvas canvas = sfh.lockCanvas(null);
                    // A null canvas leaves bNewFrame set, so the same frame is tried again on the
                    // next pass.
                    if (canvas != null) {
                        canvas.drawBitmap(bitmap, matrix, paint);
                        
                        sfh.unlockCanvasAndPost(canvas);
                        bNewFrame = false;
                    }
                }
            }
            Log.i(TAG, "Paint thread exit");
        }
    }

    public void setNewFrameFlag() {
        bNewFrame = true;
    }

    private class ReadTask implements Runnable {
        private volatile boolean isRunning = true;

        public void stopThread(){
            isRunning =false;
        }

        public void run() {

        	// Waits for any earlier read thread, possibly of another instance, to finish
        	// release(); an interrupt here is logged and the wait continues.
        	while (!claimRelease()) {
                Log.d(TAG, "wait to release");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
        	}
        	
            while (isRunning) {
                Log.d(TAG, "$$$$$$$$  start ffmpeg streaming  $$$$$$$$");
                initialWithUrl(rtspUrl);
                // A new decode thread is made per connection, since a stopped DecodeTask's flag is
                // never reset.
                decodeTask = new DecodeTask();
                decodeThread = new Thread(decodeTask);
                decodeThread.start();
                read();
                Log.d(TAG, "rtsp stopped unexpectedly");
                decodeTask.stopThread();
                decodeThread.interrupt();
                stop();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "Read thread exit");
            // release() comes before the flag is reset, so a waiting read thread cannot start a
            // session before this one is torn down.
            release();
            isRelease = true;

        }
    }

    private class DecodeTask implements Runnable {
        private volatile boolean isRunning = true;

        public void stopThread(){
            isRunning =false;
        }

        public void run() {
            while (isRunning) {
                // bitmap is read on every call, so a bitmap replaced by setBitmapSize is used from
                // the next call on.
                decode(bitmap);
            }
            Log.i(TAG, "Decode thread exit");
        }
    }

    /**
     * Single-thread variant that initialises and plays into the bitmap in a loop, calling
     * release() on exit without using claimRelease.
     */
    private class PlayTask implements Runnable {
        private volatile boolean isRunning = true;

        public void stopThread(){
            isRunning =false;
        }

        public void run() {
            while (isRunning) {
                initialWithUrl(rtspUrl);
                play(bitmap);
            }

            Log.i(TAG, "Play thread exit");
            release();
        }
    }

    public void setRTSPEventCB(RTSPEventCB callback){
        mRtspEventCB = callback;
    }

}
