/*
 * Creates a non-cancelable indeterminate progress dialog whose message is picked from a string
 * array by an index kept in the fragment's arguments.
 */
package com.teltario.icam;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Spinner with a message, shown while the camera connects; MainActivity dismisses it.
 */
public class WaitingDialog extends DialogFragment {

	/**
	 * num indexes the waiting_messages array.
	 */
	public static WaitingDialog newInstance(int num) {
		WaitingDialog dialog = new WaitingDialog();
		Bundle args = new Bundle();
		// Kept in the arguments so the index survives the fragment being re-created.
		args.putInt("num", num);
		dialog.setArguments(args);
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int num = getArguments().getInt("num");
		ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AlertDialogCustom);
		// An index outside the array throws only here, when the dialog is built, not in
		// newInstance.
		dialog.setMessage(getResources().getStringArray(R.array.waiting_messages)[num]);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
