package com.teltario.icam.playback.bitmapfunUtil;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a worker thread and delivers onPreExecute, progress, the result and
 * cancellation on the main thread, the way the platform's AsyncTask does. execute() runs tasks one
 * at a time; executeOnExecutor(THREAD_POOL_EXECUTOR) runs them side by side.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final int POOL_SIZE = 5;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        // At most POOL_SIZE tasks run at once, the rest wait in the queue. Idle threads end after
        // KEEP_ALIVE seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), sThreadFactory);
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static Handler sHandler;

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private final FutureTask<Result> mFuture;
    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private Params[] mParams;

    public AsyncTask() {
        Callable<Result> worker = new Callable<Result>() {
            public Result call() throws Exception {
                mTaskInvoked.set(true);
                return postResult(doInBackground(mParams));
            }
        };

        mFuture = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Cancelled before it started: onCancelled still comes on the main thread.
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    private static synchronized Handler getHandler() {
        if (sHandler == null)
            sHandler = new Handler(Looper.getMainLooper());
        return sHandler;
    }

    private void postResultIfNotInvoked(Result result) {
        if (!mTaskInvoked.get())
            postResult(result);
    }

    private Result postResult(final Result result) {
        getHandler().post(new Runnable() {
            public void run() {
                finish(result);
            }
        });
        return result;
    }

    private void finish(Result result) {
        if (isCancelled())
            onCancelled();
        else
            onPostExecute(result);
        mStatus = Status.FINISHED;
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Once cancelled, onPostExecute is never called; onCancelled is called on the main thread
     * after doInBackground returns, or at once if the task had not started.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is "
                    + (mStatus == Status.RUNNING ? "already running." : "already finished."));
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        mParams = params;
        exec.execute(mFuture);
        return this;
    }

    /**
     * Called from doInBackground; onProgressUpdate gets the values on the main thread unless the
     * task has been cancelled.
     */
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            getHandler().post(new Runnable() {
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    /**
     * Hands tasks to THREAD_POOL_EXECUTOR one after the other.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (mActive == null)
                scheduleNext();
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null)
                THREAD_POOL_EXECUTOR.execute(mActive);
        }
    }
}
