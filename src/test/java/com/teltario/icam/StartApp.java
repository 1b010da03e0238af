/*
 * Runs the app once as a manual start rather than as an assertion. It builds a PhoneHost,
 * launches, lets the app run for 3 s, and prints the tab names, camera state, light and any
 * showing dialog's text. It then draws the window's decor view into a PNG. The host is stopped in
 * finally even if a step throws. dialogText prefers a showing DialogFragment and falls back to the
 * latest shadow dialog; texts walks the dialog's view tree.
 */
package com.teltario.icam;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app on Robolectric, its host here, against the stand-ins. Run it with
 * {@code mvn -q test -Dtest=StartApp} (add {@code -Dstart.camera=off} to start without the camera
 * stand-in). It prints what the screen shows and saves a picture of it as target/start-screen.png.
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The camera is on unless the start.camera property is exactly "off"; an absent property
		// leaves it on.
		PhoneHost host = new PhoneHost(!"off".equals(System.getProperty("start.camera")));
		try {
			MainActivity activity = host.launch();
			// An extra 3 s lets the work after connecting settle before the screen is read.
			host.runUntil(() -> false, 3000);
			FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(R.id.tabhost);
			StringBuilder names = new StringBuilder();
			// Tab names are joined with " | ", for example "A | B | C".
			for (String name : activity.getResources().getStringArray(R.array.maintab_array))
				names.append(names.length() == 0 ? "" : " | ").append(name);
			System.out.println("Tabs: " + names + " (open: " + tabs.getCurrentTabTag() + ")");
			System.out.println("Camera: " + (DVRDevice.isConnected() ? "connected" : "not connected")
					+ ", light " + activity.getResources().getResourceEntryName(PhoneHost.connectionLight(activity)));
			System.out.println("Dialog: " + dialogText(activity));

			View root = activity.getWindow().getDecorView();
			// The indicators are moved into the TabWidget so they are drawn where a phone draws
			// them.
			PhoneHost.layOutTabs(root);
			host.idle();
			// createBitmap rejects a zero width or height, which an unmeasured view reports, so
			// each is at least 1.
			Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File file = new File("target/start-screen.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument has no effect.
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + file.getAbsolutePath());
		} finally {
			host.stop();
		}
	}

	private static String dialogText(MainActivity activity) {
		// A showing DialogFragment wins and is prefixed with its tag, for example "DeviceNotFound:
		// ...".
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
					&& ((DialogFragment) f).getDialog().isShowing())
				return f.getTag() + ": " + texts(((DialogFragment) f).getDialog());
		}
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? texts(dialog) : "none";
	}

	private static String texts(Dialog dialog) {
		StringBuilder sb = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), sb);
		// Each text is followed by " / "; the trim drops only the final space, so the result ends
		// with " /".
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// isShown skips hidden views and empty texts are dropped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append(" / ");
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collect(((android.view.ViewGroup) view).getChildAt(i), sb);
	}
}
