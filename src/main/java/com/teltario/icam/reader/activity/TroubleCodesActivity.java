/*
 * Binds to a gateway service, which is the Bluetooth one only when an adapter exists and is on.
 * Once connected, it starts the service and queues a single trouble codes job. The service hands
 * every finished job back through stateUpdate on the main thread, the adapter set-up jobs
 * included. When the trouble codes job arrives, the list shows the codes or an error and the
 * service is stopped and unbound. onDestroy does the same if that has not happened yet.
 */
package com.teltario.icam.reader.activity;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.github.pires.obd.commands.control.TroubleCodesCommand;
import com.teltario.icam.R;
import com.teltario.icam.reader.io.AbstractGatewayService;
import com.teltario.icam.reader.io.MockObdGatewayService;
import com.teltario.icam.reader.io.ObdCommandJob;
import com.teltario.icam.reader.io.ObdCommandJob.ObdCommandJobState;
import com.teltario.icam.reader.io.ObdGatewayService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the stored trouble codes through the OBD gateway (the Bluetooth adapter when Bluetooth
 * is on, else the mock) and lists them.
 */
public class TroubleCodesActivity extends ListActivity {
	private static final String TAG = "TroubleCodesActivity";

	/**
	 * Guards doUnbindService, so the service is stopped and unbound at most once, whichever of
	 * start failure, result or onDestroy comes first.
	 */
	private boolean isServiceBound;
	private AbstractGatewayService service;

	private final ServiceConnection serviceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			isServiceBound = true;
			service = ((AbstractGatewayService.AbstractGatewayServiceBinder) binder).getService();
			// Must come before startService, because the service routes each finished job to its
			// context's stateUpdate, and this activity's type picks this class.
			service.setContext(TroubleCodesActivity.this);
			try {
				service.startService();
				// startService has already queued the set-up jobs, and the queue runs in order, so
				// this job reaches the adapter after it is set up.
				service.queueJob(new ObdCommandJob(new TroubleCodesCommand()));
			} catch (IOException e) {
				Log.e(TAG, "Failure starting the OBD gateway", e);
				showRows(getString(R.string.obd_dtc_error));
				doUnbindService();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			isServiceBound = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth gives a null adapter, so it falls back to the mock just like
		// Bluetooth being off.
		Class<?> gateway = btAdapter != null && btAdapter.isEnabled()
				? ObdGatewayService.class : MockObdGatewayService.class;
		bindService(new Intent(this, gateway), serviceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		doUnbindService();
		super.onDestroy();
	}

	/**
	 * Lists the codes once the trouble codes job is done. The adapter set-up jobs pass through
	 * here too and are skipped.
	 */
	public void stateUpdate(ObdCommandJob job) {
		if (!(job.getCommand() instanceof TroubleCodesCommand)) {
			return;
		}
		if (job.getState() == ObdCommandJobState.EXECUTION_ERROR) {
			showRows(getString(R.string.obd_dtc_error));
		} else {
			ArrayList<String> codes = new ArrayList<String>();
			// One code per line, with blank lines dropped; for example "P0133\n" gives one row,
			// and a reply with no codes gives the single obd_dtc_none row.
			for (String code : job.getCommand().getFormattedResult().split("\n")) {
				if (code.length() > 0) {
					codes.add(code);
				}
			}
			if (codes.isEmpty()) {
				codes.add(getString(R.string.obd_dtc_none));
			}
			showRows(codes.toArray(new String[codes.size()]));
		}
		// Done once the answer is shown, which stops the worker thread and drops any jobs left in
		// the queue.
		doUnbindService();
	}

	private void showRows(String... rows) {
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	private void doUnbindService() {
		if (isServiceBound) {
			// Stopping clears the service's running flag and queue before the binding is released.
			if (service.isRunning()) {
				service.stopService();
			}
			unbindService(serviceConn);
			isServiceBound = false;
		}
	}
}
