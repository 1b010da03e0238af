/*
 * Shows an RTSP stream in an OpenGL ES 2.0 view, with the native rtspclient code doing the reading
 * and decoding. Creating the GL surface starts a read thread. That thread connects and runs
 * decode() on its own thread while read() runs, then reconnects after 500 ms until stopStreaming
 * clears its flag. setVideoSize allocates Y, U and V direct buffers for the native code and sets
 * an aspect-correct quad. gotFrame requests a redraw that uploads and draws those buffers.
 */
package com.teltario.myffrtsp;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FFRTSPGLView extends GLSurfaceView {
    private static final String TAG = "FFRTSPGLView";

    public native void setDirectBufferPointer(Object Y,Object U,Object V);
    public native void read();
    public native void decode();
    public native void initialWithUrl(String rtspUrl);
    public native void stop();
    public native void release();
    public native void glRenderLoop();
    public native void updateScreenSize(int width, int height);

    static {
        System.loadLibrary("rtspclient");
    }

    private String rtspUrl = "";
    private ReadTask readTask;
    private Thread readThread;
    private DecodeTask decodeTask;
    private Thread decodeThread;
    private GLFrameRenderer _renderer;

    public FFRTSPGLView(Context context, String rtsp_url) {
        super(context);

        rtspUrl = rtsp_url;
        // The client version must be set here because GLSurfaceView only accepts it before
        // setRenderer.
        setEGLContextClientVersion(2);
        _renderer = new GLFrameRenderer(this);
        setRenderer(_renderer);
    }

    @Override
    protected void onAttachedToWindow() {
        Log.d(TAG, "surface onAttachedToWindow()");
        super.onAttachedToWindow();

        // onDrawFrame is not run continuously; new frames are drawn after gotFrame calls
        // requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        Log.d(TAG, "surface setRenderMode RENDERMODE_WHEN_DIRTY");
    }

    public void setVideoSize(int w, int h) {
        _renderer.update(w, h);
    }

    public void gotFrame() {
        _renderer.update();
    }

    private class ReadTask implements Runnable {
        private volatile boolean isRunning = true;

        public void stopThread(){
            isRunning =false;
        }

        public void run() {
            // Each pass is one connection: initialise, decode on a fresh thread while read() runs
            // here, then tear down and retry after 500 ms.
            while (isRunning) {
                Log.d(TAG, "$$$$$$$$  start ffmpeg streaming  $$$$$$$$");
                initialWithUrl(rtspUrl);
                // A new DecodeTask is built every pass because a stopped task's flag is never set
                // back to true.
                decodeTask = new DecodeTask();
                decodeThread = new Thread(decodeTask);
                decodeThread.start();
                read();
                // The decode flag is cleared before stop(), so that loop makes no further decode()
                // call once it next checks the flag.
                decodeTask.stopThread();
                decodeThread.interrupt();
                stop();
                try {
                    // An interrupt from stopStreaming during this pause is caught here; the loop
                    // then exits because stopThread has cleared isRunning.
                    Thread.sleep(500);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "Read thread exit");
            release();
        }
    }

    private class DecodeTask implements Runnable {
        private volatile boolean isRunning = true;

        public void stopThread(){
            isRunning =false;
        }

        public void run() {
            while (isRunning) {
                decode();
            }

            Log.i(TAG, "Decode thread exit");
        }
    }

    class GLFrameRenderer implements GLSurfaceView.Renderer {
        private GLSurfaceView mTargetSurface;
        private GLProgram prog = new GLProgram(0);
        private int mScreenWidth, mScreenHeight;
        private int mVideoWidth, mVideoHeight;
        private ByteBuffer y;
        private ByteBuffer u;
        private ByteBuffer v;

        public GLFrameRenderer(GLSurfaceView surface) {
            mTargetSurface = surface;
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.d(TAG, "GLFrameRenderer :: onSurfaceCreated");
            readTask = new ReadTask();
            readThread = new Thread(readTask);
            readThread.start();

            if (!prog.isProgramBuilt()) {
                prog.buildProgram();
                Log.d(TAG, "GLFrameRenderer :: buildProgram done");
            }
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.d(TAG, "GLFrameRenderer :: onSurfaceChanged: " + width + ", "+ height);
            mScreenWidth = width;
            mScreenHeight = height;

            // force to re-calculate the rect
            update(mVideoWidth, mVideoHeight);

            // The viewport always covers the whole surface; letterboxing comes from the quad
            // vertices chosen in update.
            GLES20.glViewport(0, 0, width, height);
        }

        public void onDrawFrame(GL10 gl) {
            // This uses the same monitor as the buffer swap in update, so a draw never mixes
            // planes from two video sizes.
            synchronized (this) {
                if (y != null) {
                    // reset position
                    ((Buffer) y).position(0);
                    ((Buffer) u).position(0);
                    ((Buffer) v).position(0);
                    prog.buildTextures(y, u, v, mVideoWidth, mVideoHeight);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    prog.drawFrame();
                }
            }
        }

        /**
         * Recalculates the drawing rect for the given video size and reallocates
         * the Y/U/V buffers when the video size changes.
         */
        public void update(int w, int h) {
            // Example: a 1920x1080 screen gives f1 = 0.5625 and a 640x480 video gives f2 = 0.75.
            // Then f1 < f2 and widScale = 0.75, so the quad spans x from -0.75 to 0.75 at full
            // height, 1440 of 1920 pixels wide.
            Log.d(TAG, "update size: " + w + ", " + h);
            if (w > 0 && h > 0) {
                // If the screen size is not known yet, the quad is skipped; onSurfaceChanged later
                // calls update again with the stored video size to set it.
                if (mScreenWidth > 0 && mScreenHeight > 0) {
                    // compare screen and video aspect ratios (height / width)
                    float f1 = 1.0f * mScreenHeight / mScreenWidth;
                    float f2 = 1.0f * h / w;
                    if (f1 == f2) {
                        prog.createBuffers(GLProgram.squareVertices);
                    } else if (f1 < f2) {
                        float widScale = f1 / f2;
                        prog.createBuffers(new float[] { -widScale, -1.0f, widScale, -1.0f, -widScale, 1.0f, widScale, 1.0f });
                    } else {
                        float heightScale = f2 / f1;
                        prog.createBuffers(new float[] { -1.0f, -heightScale, 1.0f, -heightScale, -1.0f, heightScale, 1.0f, heightScale });
                    }
                }

                // Buffers are replaced when either dimension differs, so the planes always match
                // the current size.
                if (w != mVideoWidth || h != mVideoHeight) {
                    // The planes follow a 4:2:0 layout: for 1280x720, Y gets 921600 bytes and U
                    // and V get 230400 each.
                    int yarraySize = w * h;
                    int uvarraySize = yarraySize / 4;
                    synchronized (this) {
                        mVideoWidth = w;
                        mVideoHeight = h;
                        y = ByteBuffer.allocateDirect(yarraySize);
                        u = ByteBuffer.allocateDirect(uvarraySize);
                        v = ByteBuffer.allocateDirect(uvarraySize);

                        // Handing the buffers to the native code inside the lock means onDrawFrame
                        // cannot run between reallocation and handoff.
                        FFRTSPGLView.this.setDirectBufferPointer(y, u, v);
                    }
                }
            }
        }

        public void update() {
            mTargetSurface.requestRender();
        }
    }

    /**
     * The read flag is cleared first so the reconnect loop starts no new pass; then the decode
     * loop is ended and stop() is called from the caller's thread. The read thread itself calls
     * release() once its loop exits.
     */
    public void stopStreaming() {
        if (readTask != null) readTask.stopThread();
        if (readThread != null) readThread.interrupt();
        if (decodeTask != null) decodeTask.stopThread();
        if (decodeThread != null) decodeThread.interrupt();
        stop();
    }

    /**
     * This renderer variant leaves sizing and drawing to the native code: the surface size goes to
     * updateScreenSize and each frame to glRenderLoop. It starts the read thread the same way
     * GLFrameRenderer does.
     */
    class MyRenderer implements GLSurfaceView.Renderer {
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.i(TAG, "onSurfaceCreated");

            readTask = new ReadTask();
            readThread = new Thread(readTask);
            readThread.start();
        }

        public void onSurfaceChanged(GL10 gl, int w, int h) {
            Log.i(TAG, "onSurfaceChanged: " + w + ", " + h);
            updateScreenSize(w, h);
        }

        public void onDrawFrame(GL10 gl) {
            glRenderLoop();
        }
    }
}
