/*
 * Runs a thread with its own Looper and hands out a Handler bound to it. run publishes the Looper
 * and Handler, then wakes waiters on mThreadPreparedLock before looping. getHandler and close
 * block until then, so start() must be called first or they wait forever.
 */
package com.eltazo.pilgrim.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ThreadHandler extends Thread {
    private static final String TAG = "ThreadHandler";
    private Handler mHandler;
    private volatile Looper mMyLooper;
    private volatile boolean mThreadPrepared = false;
    private final Object mThreadPreparedLock = new Object();

    public void run() {
        Looper.prepare();
        mMyLooper = Looper.myLooper();
        mHandler = new Handler();
        synchronized (mThreadPreparedLock) {
            mThreadPrepared = true;
            mThreadPreparedLock.notifyAll();
        }
        Log.d(TAG, "thread handler prepare done");
        Looper.loop();
    }

    private void waitForInit() {
        synchronized (mThreadPreparedLock) {
            // Rechecks the flag after each wake-up; an interrupt is printed and the wait resumes.
            while (mThreadPrepared == false) {
                try {
                    mThreadPreparedLock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public Handler getHandler() {
        waitForInit();
        return mHandler;
    }

    public void close() {
        waitForInit();
        mMyLooper.quit();
    }
}
