/*
 * Builds a chooser dialog for the storage account. It always offers log in, and also offers log
 * out when a user id or password is stored. On OK, choice 0 opens AWSLoginDialog as a child of
 * this fragment's parent. Choice 1 first asks the system whether the upload service or the
 * download service is running as a started service. If either is, a confirmation dialog appears,
 * and only its Yes answer stops the transfers and logs out. If neither is running, the user is
 * logged out straight away.
 */
package com.teltario.icam.settings.dialog;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.aws.ASUSWebstorage;

import java.util.List;

import net.obmevia.aws.api.ApiConfig;

public class AWSAccountDialog extends DialogFragment {

	protected String[] mSelectOptions = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

		// Get the layout inflater
		ApiConfig cfg = ASUSWebstorage.getApiCfg(true);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.asus_webstorage);
		
		// The logout option is left out only when both the stored user id and the stored password
		// are empty strings. For example, a stored id "bob" with an empty password still shows
		// "Log out (bob)".
		if ("".equals(cfg.userid) && "".equals(cfg.orgPwd)) {
			mSelectOptions = new String []{getResources().getString(R.string.log_in)};
		} else {
			mSelectOptions = new String []{getResources().getString(R.string.log_in),
					getResources().getString(R.string.log_out) + " (" + cfg.userid + ")"};
		}
		
		final RadioGroup radioGroupLayout = (RadioGroup) inflater.inflate(R.layout.radio_layout, null, false);
		ll.addView(radioGroupLayout);
		for (int i = 0; i < mSelectOptions.length; i++) {
			
			RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_btn, null, false);
	        // Each button id is set to its array index, so the checked id read in the OK handler
	        // maps straight to a choice: 0 is login and 1 is logout.
	        radioButton.setId(i);
	        radioButton.setText(mSelectOptions[i]);
	        radioGroupLayout.addView(radioButton);
	        // Preselecting the first button means the OK handler always sees a checked id of 0 or
	        // 1.
	        if (i == 0) {
	        	radioButton.setChecked(true);
	        }
		}

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(ll);

		// Add action buttons
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				final int radioButtonID = radioGroupLayout.getCheckedRadioButtonId();
				if (radioButtonID == 0) { // Login
					// The login dialog is shown through the parent fragment's child manager, so
					// this dialog must itself be hosted inside another fragment, or
					// getParentFragment() returns null here.
					DialogFragment awsLoginDialog = new AWSLoginDialog();
					awsLoginDialog.show(getParentFragment()
							.getChildFragmentManager(), "AWSAccountDialog");
					
				} else if (radioButtonID == 1) { // Logout
					// A running upload or download service means files may be moving, so the user
					// must confirm before logout interrupts them.
					if (checkAWSServiceExit() || checkDownloadServiceExit()) {
						showWarningTransferDialog();
					} else {
						ASUSWebstorage.logout();
					}
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dismiss();
			}
		});

		return builder.create();
	}

	private String defaultValue = "";
	public void setDefaultValue(String s) {
		defaultValue = s;
	}

	private Dialog warningTransferDialog;
	/**
	 * The Yes answer cancels every download task through MainActivity's static service, pauses
	 * uploads through the remote interface if one is bound, and then logs out. The No answer does
	 * nothing. The cast requires the host activity to be MainActivity.
	 */
	private void showWarningTransferDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

		TextView myMsg = (TextView) ((MainActivity)getActivity()).getLayoutInflater()
				.inflate(R.layout.playback_download_list_item, null);

		myMsg.setText(R.string.warning_in_transfering);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.mDownloadService.cancelAllTasks();
				if (ASUSWebstorage.awsInterface != null) {
					try {
						// The RemoteException is swallowed so that logout on the next line still
						// runs if the remote call fails.
						ASUSWebstorage.awsInterface.pauseUpload();
					} catch (RemoteException e) {
					}
				}
				ASUSWebstorage.logout();
			}
		});
		builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setView(myMsg);
		// A new warning is created only when none is showing, so repeated taps do not stack
		// copies.
		if ((warningTransferDialog == null) || !warningTransferDialog.isShowing()) {
			warningTransferDialog = builder.create();
			warningTransferDialog.show();
		}
	}

	/**
	 * Integer.MAX_VALUE as the limit asks for every running service. Services are matched by fully
	 * qualified class name. The method stops at the first match and returns true only if that
	 * service was started, so a service that is merely bound counts as not running.
	 */
	private boolean checkAWSServiceExit() {
		boolean mReturn = false;
		List<ActivityManager.RunningServiceInfo> mServiceList = ((ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo mInfo : mServiceList) {
			if (mInfo.service.getClassName().compareTo(
					"com.teltario.icam.aws.AWSService") == 0) {
				if (mInfo.started)
					mReturn = true;
				break;
			}
		}
		return mReturn;
	}
	/**
	 * Same scan as checkAWSServiceExit, but it looks for the download service class.
	 */
	private boolean checkDownloadServiceExit() {
		boolean mReturn = false;
		List<ActivityManager.RunningServiceInfo> mServiceList = ((ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo mInfo : mServiceList) {
			if (mInfo.service.getClassName().compareTo(
					"com.teltario.icam.services.DownloadService") == 0) {
				if (mInfo.started)
					mReturn = true;
				break;
			}
		}
		return mReturn;
	}

}
