/*
 * Connects to the Bluetooth adapter whose address was saved in the OBD settings, over an RFCOMM
 * socket on the serial port service. Only when the connection succeeds does it queue the set-up
 * jobs and run the queue on the socket's streams. Any failure, including no adapter chosen, is
 * thrown to the caller as an IOException. stopService ends the queue first and then closes the
 * socket.
 */
package com.teltario.icam.reader.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.util.Log;

import com.teltario.icam.reader.activity.ConfigActivity;

import java.io.IOException;
import java.util.UUID;

/**
 * The gateway to the ELM327 adapter paired over Bluetooth and chosen in the OBD settings.
 */
public class ObdGatewayService extends AbstractGatewayService {
	private static final String TAG = "ObdGatewayService";
	/** Serial Port Profile, the service ELM327 adapters offer. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothSocket sock;

	@Override
	public void startService() throws IOException {
		SharedPreferences prefs = getSharedPreferences(ConfigActivity.PREFERENCES_NAME, MODE_PRIVATE);
		String remoteDevice = prefs.getString(ConfigActivity.BLUETOOTH_LIST_KEY, null);
		// The settings list saves device addresses, so a missing or empty value means no adapter
		// was picked.
		if (remoteDevice == null || "".equals(remoteDevice)) {
			throw new IOException("No OBD adapter chosen in the settings");
		}

		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice dev = btAdapter.getRemoteDevice(remoteDevice);
		// A running discovery slows the connection down.
		btAdapter.cancelDiscovery();

		Log.d(TAG, "Connecting to " + remoteDevice);
		sock = dev.createRfcommSocketToServiceRecord(SPP_UUID);
		try {
			sock.connect();
		} catch (IOException e) {
			// A socket that failed to connect is closed before the error is rethrown, so the
			// caller only has to handle the exception.
			sock.close();
			throw e;
		}

		// The set-up jobs are queued before the worker starts, so they run before any job a caller
		// queues afterwards.
		queueInitJobs();
		startQueue(sock.getInputStream(), sock.getOutputStream());
	}

	@Override
	public void stopService() {
		// Stopping first clears the running flag, so a command cut off by the socket closing ends
		// the loop without its job being handed to the activity.
		super.stopService();
		if (sock != null) {
			try {
				sock.close();
			} catch (IOException e) {
				Log.e(TAG, "Failed to close the adapter socket", e);
			}
		}
	}
}
