package com.teltario.icam.reader.io;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The gateway used when Bluetooth is off: the jobs run against an ELM327 in this process that
 * answers like an adapter plugged into a running car on a CAN bus.
 */
public class MockObdGatewayService extends AbstractGatewayService {

	@Override
	public void startService() throws IOException {
		Elm327 elm = new Elm327();
		queueInitJobs();
		startQueue(elm.in, elm.out);
	}

	/**
	 * Reads each request written to out up to its CR and puts the reply, ended by the '>' prompt,
	 * on in. Echo and line feeds start on and follow AT Z, AT E0 and AT L0. Mode 01 answers come
	 * from a drive between 20 and 100 km/h that repeats every two minutes; mode 03 reports one
	 * stored code, P0133.
	 */
	private static class Elm327 {
		private final long started = SystemClock.elapsedRealtime();
		private final BlockingQueue<Integer> replies = new LinkedBlockingQueue<Integer>();
		private final StringBuilder request = new StringBuilder();
		private boolean echo = true;
		private boolean lineFeed = true;

		final InputStream in = new InputStream() {
			@Override
			public int read() throws IOException {
				try {
					return replies.take();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
		};

		final OutputStream out = new OutputStream() {
			@Override
			public void write(int b) {
				if (b == '\r') {
					answer(request.toString());
					request.setLength(0);
				} else {
					request.append((char) b);
				}
			}
		};

		private void answer(String req) {
			StringBuilder reply = new StringBuilder();
			if (echo) {
				reply.append(req).append(lineEnd());
			}
			reply.append(reply(req.replace(" ", "").toUpperCase(Locale.US)));
			reply.append(lineEnd()).append(lineEnd()).append('>');
			for (int i = 0; i < reply.length(); i++) {
				replies.add((int) reply.charAt(i));
			}
		}

		private String lineEnd() {
			return lineFeed ? "\r\n" : "\r";
		}

		private String reply(String cmd) {
			if (cmd.equals("ATZ")) {
				echo = true;
				lineFeed = true;
				return "ELM327 v1.5";
			} else if (cmd.equals("ATE0")) {
				echo = false;
				return "OK";
			} else if (cmd.equals("ATL0")) {
				lineFeed = false;
				return "OK";
			} else if (cmd.startsWith("AT")) {
				return "OK";
			} else if (cmd.equals("03")) {
				return "43 01 01 33";
			} else if (cmd.startsWith("01") && cmd.length() == 4) {
				String data = currentData(cmd.substring(2));
				return data == null ? "NO DATA" : "41 " + cmd.substring(2) + " " + data;
			}
			return "?";
		}

		private String currentData(String pid) {
			double t = (SystemClock.elapsedRealtime() - started) / 1000.0;
			int speed = (int) Math.round(60 - 40 * Math.cos(2 * Math.PI * t / 120));
			int rpm = 800 + speed * 25;
			// Coolant at 90 C (A - 40); load and throttle follow the speed; the tank loses 1 %
			// every ten minutes. Percentages are scaled to 255.
			switch (pid) {
			case "0D":
				return hex(speed);
			case "0C":
				return hex(rpm * 4 >> 8) + " " + hex(rpm * 4 & 0xFF);
			case "05":
				return hex(90 + 40);
			case "04":
				return hex((20 + speed / 2) * 255 / 100);
			case "11":
				return hex((10 + speed / 4) * 255 / 100);
			case "2F":
				return hex((int) Math.max(0, 75 - t / 600) * 255 / 100);
			}
			return null;
		}

		private static String hex(int b) {
			return String.format(Locale.US, "%02X", b);
		}
	}
}
