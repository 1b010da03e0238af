/*
 * Holds one contact's name, phone, email, row id and query id.
 */
package com.teltario.icam.database;

import android.widget.CheckBox;

public class ContactsInfo {

	public String mUserName;
	public String mPhoneNumber;
	public String mEmail;
	public Long mId;
	public String mQueryId;
	public CheckBox checkBox;
}
