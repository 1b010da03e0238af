package com.teltario.icam.reader.io;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.ObdResetCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.commands.protocol.TimeoutCommand;
import com.github.pires.obd.enums.ObdProtocols;
import com.teltario.icam.MainActivity;
import com.teltario.icam.reader.activity.TroubleCodesActivity;
import com.teltario.icam.reader.io.ObdCommandJob.ObdCommandJobState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the queued OBD command jobs one at a time on a worker thread, over the streams of an
 * ELM327 adapter that the subclass opens in startService, and hands each job to the activity set
 * with setContext on the main thread.
 */
public abstract class AbstractGatewayService extends Service {
	private static final String TAG = "AbstractGatewayService";

	private final IBinder binder = new AbstractGatewayServiceBinder();
	private final BlockingQueue<ObdCommandJob> jobsQueue = new LinkedBlockingQueue<ObdCommandJob>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Thread queueThread;
	protected Context ctx;
	protected volatile boolean isRunning = false;

	public class AbstractGatewayServiceBinder extends Binder {
		public AbstractGatewayService getService() {
			return AbstractGatewayService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setContext(Context c) {
		ctx = c;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean queueEmpty() {
		return jobsQueue.isEmpty();
	}

	public void queueJob(ObdCommandJob job) {
		jobsQueue.add(job);
	}

	/**
	 * Opens the adapter and starts running the queue.
	 */
	public abstract void startService() throws IOException;

	/**
	 * Stops running the queue. Jobs still queued are dropped.
	 */
	public void stopService() {
		isRunning = false;
		jobsQueue.clear();
		if (queueThread != null) {
			queueThread.interrupt();
		}
	}

	/**
	 * Queues the ELM327 set-up: reset, echo off, line feed off, reply timeout (62 x 4 ms) and
	 * automatic protocol search.
	 */
	protected void queueInitJobs() {
		queueJob(new ObdCommandJob(new ObdResetCommand()));
		queueJob(new ObdCommandJob(new EchoOffCommand()));
		queueJob(new ObdCommandJob(new LineFeedOffCommand()));
		queueJob(new ObdCommandJob(new TimeoutCommand(62)));
		queueJob(new ObdCommandJob(new SelectProtocolCommand(ObdProtocols.AUTO)));
	}

	protected void startQueue(final InputStream in, final OutputStream out) {
		isRunning = true;
		queueThread = new Thread(new Runnable() {
			@Override
			public void run() {
				executeQueue(in, out);
			}
		}, TAG);
		queueThread.start();
	}

	private void executeQueue(InputStream in, OutputStream out) {
		while (isRunning) {
			final ObdCommandJob job;
			try {
				job = jobsQueue.take();
			} catch (InterruptedException e) {
				break;
			}
			job.setState(ObdCommandJobState.RUNNING);
			try {
				job.getCommand().run(in, out);
				job.setState(ObdCommandJobState.FINISHED);
			} catch (Exception e) {
				Log.e(TAG, "Failed to run command " + job.getCommand().getName(), e);
				job.setState(ObdCommandJobState.EXECUTION_ERROR);
			}
			if (!isRunning) {
				break;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					stateUpdate(job);
				}
			});
		}
	}

	private void stateUpdate(ObdCommandJob job) {
		if (ctx instanceof TroubleCodesActivity) {
			((TroubleCodesActivity) ctx).stateUpdate(job);
		} else {
			((MainActivity) ctx).stateUpdate(job);
		}
	}
}
