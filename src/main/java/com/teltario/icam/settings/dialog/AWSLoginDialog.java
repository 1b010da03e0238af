/*
 * Asks for a user id and password, prefilled from the stored account config, and logs in with a
 * background LoginTask. OK validates the fields, hashes the password and starts the task. On
 * success the task writes the password into the config, refreshes the folder list and saves. On
 * failure it notifies the listener and logs out. Cancel also reports failure, so the listener set
 * through setAWSLoginFinishListener hears about every outcome except a successful one, which goes
 * to the task.
 */
package com.teltario.icam.settings.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.icam.AWSLoginFinishListener;
import com.teltario.icam.R;
import com.teltario.icam.aws.ASUSWebstorage;
import com.teltario.icam.aws.LoginTask;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.utility.MD5;

public class AWSLoginDialog extends DialogFragment {
	private Dialog dialog;
	private ApiConfig apiCfg;

	private AWSLoginFinishListener finishListener;
	private LoginTask loginTask;

	private String orgPwd; // original (non-hashed) password
	/**
	 * The hash survives between attempts, so a later attempt with an empty password field can
	 * reuse the earlier hash.
	 */
	private String hashedPwd;

	EditText tvUID;
	EditText tvUPW;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.asus_webstorage);

		View view = inflater.inflate(R.layout.account_setting, null);

		((TextView) view.findViewById(R.id.account_id_text)).setText(R.string.webstrorage_id);
		tvUID = (EditText) view.findViewById(R.id.account_edit_text);
		tvUPW = (EditText) view.findViewById(R.id.password_edit);
		ApiConfig cfg = ASUSWebstorage.getApiCfg(true);
		tvUID.setText(cfg.userid);
	    tvUPW.setText(cfg.orgPwd);
		ll.addView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				loginFunction();
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (finishListener != null) {
					finishListener.onFail();
				}
				dismiss();
			}
		});
		builder.setView(ll);
		dialog = builder.create();
		return dialog;
	}

	public void loginFunction() {
		// The id must not be blank. The password may be blank only if a hash from an earlier
		// attempt exists. For example, after a first try with "abc", clearing the field and
		// pressing OK still passes this check.
		if (tvUID.getText().toString().trim().length() == 0
				|| (tvUPW.getText().toString().trim().length() == 0 && !(hashedPwd != null && hashedPwd.trim().length() != 0))) {
			new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
					.setTitle(R.string.aty_login_title)
					.setMessage(R.string.dialog_login_fail_empty_title)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						// 按下 ok按鈕所要執行的動作
						public void onClick(DialogInterface dialog, int which) {
							if (finishListener != null) {
								finishListener.onFail();
							}
						}
					}).show();
		} else {
			loginProcess();
		}

	}

	private void loginProcess() {
		final String uid = tvUID.getText().toString().trim();

		// Only a non-blank field replaces the stored values. The hash is taken over the trimmed,
		// lower-cased text, so "Secret " and "secret" hash the same, while orgPwd keeps the text
		// exactly as typed.
		if (tvUPW.getText().toString().trim().length() > 0) {
			this.orgPwd = tvUPW.getText().toString();
			this.hashedPwd = MD5.encode(tvUPW.getText().toString().trim().toLowerCase());
		}

		final String captcha = "";
		final String otp = "";

		doLogin(uid, orgPwd, hashedPwd, captcha, otp, null);
	}

	private void doLogin(String uid, String orgPwd, String hashedPwd, String captcha, String otp, Intent intent) {
		// The plain password handed to the task is read again, trimmed, from the field. With a
		// blank field it is empty, and only hashedPwd carries the earlier credential.
		loginTask = new LoginTask(getActivity(), uid, tvUPW.getText().toString().trim(), hashedPwd, true, false, null, null) {
			protected void successLogin() {
				ApiConfig apicfg = ASUSWebstorage.getApiCfg(false);
				// The password is written before the config is saved, so the next time this dialog
				// opens it is prefilled. super.successLogin() runs last, after the config is
				// saved.
				apicfg.orgPwd = tvUPW.getText().toString().trim();
				ASUSWebstorage.findAllFolders();
				ASUSWebstorage.saveApiCfg();
				super.successLogin();
			};

			@Override
			protected void loginFail() {
				if (finishListener != null) {
					finishListener.onFail();
				}
				// Logging out after a failure clears any partial session before the next attempt.
				ASUSWebstorage.logout();
			}
		};
		// From Honeycomb on, the thread pool is used so the login does not wait in the serial
		// AsyncTask queue behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		} else {
			loginTask.execute((Void) null);
		}
		loginTask.setAWSLoginFinishListener(finishListener);
	}

	/**
	 * The listener may stay null, because every use checks for null first. Set it before the user
	 * presses a button.
	 */
	public void setAWSLoginFinishListener(AWSLoginFinishListener listener) {
		finishListener = listener;
	}

}
