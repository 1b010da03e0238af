package com.teltario.icam.aws;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.icam.AWSLoginFinishListener;
import com.teltario.icam.R;

/**
 * Logs in to the web storage with LoginHandler.doLogin on ASUSWebstorage's ApiConfig. Unless it
 * runs in the background it shows a progress dialog while it works (progress 0 shows it, any
 * other value hides it). On OK it calls successLogin, otherwise loginFail.
 */
public class LoginTask extends AsyncTask<Void, Integer, LoginHandler.AAAStatus> {
	protected Context ctx;
	private String uid;
	private String pwd;
	private String hashedPwd;
	private boolean savetodb;
	private boolean isBackground;
	private String[] auxpassword;
	private AWSLoginFinishListener finishListener;
	private ProgressDialog dialog;

	/**
	 * intent is not used by the login itself.
	 */
	public LoginTask(Context ctx, String uid, String pwd, String hashedPwd, boolean savetodb, boolean isBackground, Intent intent, String... auxpassword) {
		this.ctx = ctx;
		this.uid = uid;
		this.pwd = pwd;
		this.hashedPwd = hashedPwd;
		this.savetodb = savetodb;
		this.isBackground = isBackground;
		this.auxpassword = auxpassword;
	}

	public void setAWSLoginFinishListener(AWSLoginFinishListener listener) {
		finishListener = listener;
	}

	@Override
	protected LoginHandler.AAAStatus doInBackground(Void... params) {
		publishProgress(0);
		return LoginHandler.doLogin(ctx, uid, pwd, hashedPwd, savetodb, ASUSWebstorage.getApiCfg(false), auxpassword);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (isBackground)
			return;
		if (values[0] == 0) {
			try {
				dialog = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_DARK);
				dialog.setTitle(ctx.getString(R.string.aty_login_title));
				dialog.setMessage(ctx.getString(R.string.dialog_conn_svr));
				dialog.setIndeterminate(true);
				dialog.show();
			} catch (Exception e) {
			}
		} else if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(LoginHandler.AAAStatus result) {
		publishProgress(100);
		if (result == LoginHandler.AAAStatus.OK)
			successLogin();
		else
			loginFail();
	}

	protected void successLogin() {
		if (finishListener != null)
			finishListener.onFinish();
	}

	protected void loginFail() {
		if (finishListener != null)
			finishListener.onFail();
	}
}
