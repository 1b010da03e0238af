/*
 * Confirms formatting the device's SD card. Start runs CheckingSDTask to ask the device, off the
 * UI thread, whether a card is inserted. If a card is present, performFormatSD raises the static
 * isPerformSDCardFormat flag, requests an asynchronous format, and on completion broadcasts the
 * result and clears the flag 3 seconds later. If no card is found, a notice dialog appears
 * instead, and its OK button clears the flag.
 */
package com.teltario.icam.settings.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.R;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;

import java.util.Timer;
import java.util.TimerTask;

public class FormatSDCardDialog extends DialogFragment{
	private Dialog sdcardIsNotInsertedDialog;
	private Context context;
	/**
	 * Because this flag is static, other classes can read it. It is true from the format request
	 * until 3 s after completion, or until the no-card notice is acknowledged.
	 */
	public static boolean isPerformSDCardFormat = false;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.format_sd_card);

		TextView myMsg = (TextView) inflater.inflate(R.layout.playback_download_list_item, null);
		myMsg.setText(R.string.format_sd_card_info);
		
		ll.addView(myMsg);
		
		builder.setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new CheckingSDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				} else {
					new CheckingSDTask().execute(new Void[0]);
				}
				
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dismiss();
			}
		});
		context = getActivity();
		builder.setView(ll);
		return builder.create();
	}


	/**
	 * doInBackground queries the device off the UI thread. onPostExecute runs on the UI thread,
	 * where the follow-up dialog or format request can be started.
	 */
	public class CheckingSDTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = DVRDevice.checkSDCardIsInserted();
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			if (result) {
				performFormatSD();
			} else {
				showCardIsNotInserted();
			}
		}
	}
	/**
	 * Intentionally empty: the card check is done by CheckingSDTask, not here.
	 */
	private void checkSDisInside() {

	}
	private void performFormatSD(){

		isPerformSDCardFormat = true;
		DeviceInterface deviceInterface = DVRDevice.getDeviceInterface();
		deviceInterface.asyncFormatSD(new DeviceInterface.OnOperationCompleteListener() {
			
			@Override
			public void onReturnInfo(ReturnInfo returnInfo) {
				
			}
			
			@Override
			public void onComplete(final boolean isSuccess) {
				// This is a one-shot Timer. Its task cancels the timer after clearing the flag, so
				// the timer's thread ends. The 3000 ms delay keeps the flag raised briefly after
				// the format finishes.
				final Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					
					@Override
					public void run() {
						isPerformSDCardFormat = false;
						timer.cancel();
					}
				};
				
				timer.schedule(timerTask, 3000);
			
				Intent intent = new Intent("com.teltario.icam.OPERATION_RESULT");
				intent.putExtra("command", "operate");
				intent.putExtra("is_operation_result_key", isSuccess);
				
				// The context saved in onCreateDialog is used because this callback may arrive
				// after the dialog has closed.
				if(context != null) {
					context.sendBroadcast(intent);	
				}
				
			}
		});
		
	}
	
	/**
	 * This uses the activity saved in onCreateDialog rather than getActivity(), so it does not
	 * depend on the fragment still being attached when the background check finishes.
	 */
	private void showCardIsNotInserted() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);

		TextView myMsg = (TextView) ((Activity) context).getLayoutInflater()
				.inflate(R.layout.playback_download_list_item, null);

		myMsg.setText(R.string.sdcard_isnot_inserted);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isPerformSDCardFormat = false;
			}
		});
		builder.setView(myMsg);
		// A new notice is created only when none is showing, so repeated checks do not stack
		// copies.
		if((sdcardIsNotInsertedDialog == null) || !sdcardIsNotInsertedDialog.isShowing()) {
			sdcardIsNotInsertedDialog = builder.create();
	        sdcardIsNotInsertedDialog.show();	
		}
	}
}
