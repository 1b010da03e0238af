/*
 * Builds an alert dialog from a custom title row with a message text view appended under it,
 * offering reconnect, Wi-Fi settings and skip buttons that each call back into the hosting
 * activity.
 */
package com.teltario.icam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown (tag "DeviceNotFound") when no camera answers; its buttons go to MainActivity, so it must
 * be shown over MainActivity.
 */
public class DeviceNotFoundDialog extends DialogFragment {

	public static DeviceNotFoundDialog newInstance() {
		return new DeviceNotFoundDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated without a parent, so the root takes no layout params from a container; the
		// message is added to this same layout below the title.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.device_not_found);

		// A list item layout is reused as the message view, and the cast needs its root to be a
		// TextView.
		TextView content = (TextView) inflater.inflate(R.layout.playback_download_list_item, null);
		content.setText(R.string.device_not_found_message);
		ll.addView(content);

		builder.setPositiveButton(R.string.reconnect, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity) getActivity()).doRetryClick();
			}
		});

		builder.setNeutralButton(R.string.wifi_setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity) getActivity()).doWiFiSettingClick();
			}
		});

		builder.setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity) getActivity()).doSkipClick();
			}
		});

		// The custom view carries the title and message, so the builder's own title and message
		// are never set.
		builder.setView(ll);
		return builder.create();
	}
}
