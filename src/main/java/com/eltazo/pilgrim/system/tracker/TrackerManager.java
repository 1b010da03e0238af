/*
 * Records location fixes through TrackerDBHelper on a background thread that runs its own Looper.
 * Once start() and waitForStart() have returned, startNewTrack, close and location callbacks each
 * post work to the thread's Handler. All track state changes and database writes therefore run one
 * at a time on that thread. Each location change stores the detector's latest GPSInfo and address
 * with the current time in milliseconds. close ends the open track and quits the loop, after which
 * run unregisters the listener.
 */
package com.eltazo.pilgrim.system.tracker;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.eltazo.pilgrim.network.gen.TransportBuffer;
import com.eltazo.pilgrim.system.LocationDetector;
import com.eltazo.pilgrim.util.LogMe;

import java.io.File;

public class TrackerManager extends Thread implements LocationDetector.OnLocationChangeListener {
    private static final String TAG = "VEDR.TrackerManager";

    private Looper mLooper = null;
    /**
     * Null until run() creates it, so callers must wait for waitForStart to return before calling
     * any method that posts to it.
     */
    private Handler mHandler = null;

    private LocationDetector mLocationDetector = null;
    private boolean mThreadPrepared = false;
    private Object mThreadPreparedLock = new Object();

    private TrackerDBHelper mTrackerDBHelper = null;
    /**
     * Volatile because other threads read it through getCurrentTrackerListCreateTimeInSecond while
     * the looper thread writes it; -1 means no track is open.
     */
    private volatile long mCurrentTrackerListCreateTime = -1;
    /**
     * Read and written only on the looper thread.
     */
    private long mCurrentTrackerListId = -1;

    /**
     * Read once, when initialize registers the listener, so a value set after the thread has
     * started does not change that registration.
     */
    private volatile long mGPSUpdateFrequency = 2 * 1000;

    public TrackerManager(Context context, LocationDetector locationDetector, File appFolder) {
        mLocationDetector = locationDetector;
        mTrackerDBHelper = TrackerDBHelper.getInstance(context);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Looper.prepare();
        mLooper = Looper.myLooper();
        // The Handler binds to the Looper just prepared on this thread, so every posted Runnable
        // runs here.
        mHandler = new Handler();

        // Waiters are woken only after mHandler is set, so they never see it null.
        synchronized (mThreadPreparedLock) {
            mThreadPrepared = true;
            mThreadPreparedLock.notifyAll();
        }

        initialize();
        Looper.loop();

        uninitialize();
        LogMe.i(TAG, "thread is leaving");
    }

    public void setGPSUpdateFrequency(long milliseconds) {
        mGPSUpdateFrequency = milliseconds;
    }

    public long getGPSUpdateFrequency() {
        return mGPSUpdateFrequency;
    }

    public long getCurrentTrackerListCreateTimeInSecond() {
        // Integer division truncates: 90500 ms gives 90, and the -1 of no open track gives 0.
        return mCurrentTrackerListCreateTime / 1000;
    }

    private void initialize() {
        mLocationDetector.addOnLocationChangeListener(mHandler, this, mGPSUpdateFrequency);
    }

    private void uninitialize() {
        mLocationDetector.removeOnLocationChangeListener(mHandler);
    }

    /**
     * Wait for thread start
     *
     * @throws InterruptedException
     */
    public void waitForStart() throws InterruptedException {
        synchronized (mThreadPreparedLock) {
            // The loop rechecks the flag after each wakeup, so a spurious wakeup cannot let the
            // caller through early.
            while (mThreadPrepared == false) {
                mThreadPreparedLock.wait();
            }
        }
    }

    /**
     * Start a new track, if previous track is started, stop previous track
     * before create a new one
     */
    public void startNewTrack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stopping first gives the previous track its finish time; with no track open this
                // only logs an error, and the new track still starts.
                stopCurrentTrackImpl();
                startNewTrackImpl();
            }
        });
    }

    private void startNewTrackImpl() {
        long currentTime = System.currentTimeMillis();
        long id = mTrackerDBHelper.insertNewTrackerList(currentTime);
        // A failed insert returns -1, which leaves both fields at -1 from the stop step, so no
        // track is open.
        if (id > 0) {
            mCurrentTrackerListId = id;
            mCurrentTrackerListCreateTime = currentTime;
        }
    }

    private void stopCurrentTrackImpl() {
        if (mCurrentTrackerListId <= 0) {
            LogMe.e(TAG, "What!? No track info when stop");
        } else {
            long currentTime = System.currentTimeMillis();
            mTrackerDBHelper.updateTrackerList(mCurrentTrackerListId, currentTime);
            mCurrentTrackerListCreateTime = -1;
            mCurrentTrackerListId = -1;
        }
    }

    public void close() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopCurrentTrackImpl();
                // Quitting ends Looper.loop in run, which then unregisters the location listener
                // and lets the thread exit.
                mLooper.quit();
            }
        });
    }

    private void onLocationChangeHandling(Location location) {
        // The stored fix comes from the detector's last GPSInfo, not from location; nothing is
        // written when it is null.
        TransportBuffer.GPSInfo gpsInfo = mLocationDetector.getLastGPSInfo();

        if (gpsInfo != null) {
            String address = mLocationDetector.getAddress();
            mTrackerDBHelper.insertNewTracker(System.currentTimeMillis(), gpsInfo, address);
        }
    }

    @Override
    public void onLocationChange(final Location location) {
        // Posting keeps the database write on the looper thread, whichever thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onLocationChangeHandling(location);
            }
        });
    }
}
