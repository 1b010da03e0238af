/*
 * Callbacks for starting authentication and for reacting to login, folder discovery and logout.
 */
package com.teltario.icam.aws;

public interface IAWSAuthenticationControl {
	public void startAuthentication(boolean relogin);
	public void onSuccessLogin();
	public void onFinishFindFolders();
	public void onLogout();
}
