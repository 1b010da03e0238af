/*
 * Asks the user to confirm a factory reset of the connected device. Start requests the reset
 * asynchronously through the device interface. When the reset completes, an OPERATION_RESULT
 * broadcast carries the command "operate" and the success flag, so a receiver elsewhere can report
 * the outcome. Cancel just dismisses.
 */
package com.teltario.icam.settings.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.R;
import com.teltario.icam.settings.SettingsFragment;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;

public class FactoryDefaultDialog extends DialogFragment{

	/**
	 * The activity is kept here so that the completion callback can still broadcast after this
	 * dialog has closed. If the field was never set, the broadcast is skipped.
	 */
	private Context context;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.factory_default);

		TextView myMsg = (TextView) inflater.inflate(R.layout.playback_download_list_item, null);
		myMsg.setText(R.string.factory_default_message);
		
		ll.addView(myMsg);
		
		builder.setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				DeviceInterface deviceInterface = DVRDevice.getDeviceInterface();
				// Only onComplete acts. Intermediate return info from the device is ignored.
				deviceInterface.asyncFactoryReset(new DeviceInterface.OnOperationCompleteListener() {
					
					@Override
					public void onReturnInfo(ReturnInfo returnInfo) {
						
					}
					
					@Override
					public void onComplete(boolean isSuccess) {
						// The action, the "command" value and the result key must match what the
						// receiver of OPERATION_RESULT reads.
						Intent intent = new Intent("com.teltario.icam.OPERATION_RESULT");
						intent.putExtra("command", "operate");
						intent.putExtra("is_operation_result_key", isSuccess);
						
						if(context != null) {
							context.sendBroadcast(intent);	
						}
					}
				});
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dismiss();
			}
		});
		// The context is assigned before the dialog is returned. Button callbacks run only after
		// the dialog is shown, so it is set by the time they need it.
		context = getActivity();
		builder.setView(ll);
		return builder.create();
	}

	private SettingsFragment.ProcessSettingInfoTask mTask;
}
