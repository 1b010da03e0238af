/*
 * Reads and writes the contacts table from MySQLiteHelper, turning rows into ContactsInfo objects
 * and back. Callers must call open before any other method, since database stays null until then,
 * and close when done. Reads return a map keyed by each row's query id.
 */
package com.teltario.icam.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class SelectedContactsDataSource {
	/**
	 * Null until open sets it from the helper.
	 */
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	public SelectedContactsDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() {
		// Opens a connection to the database
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		// Closes the connection to the database
		dbHelper.close();
	}

	public void deleteAllRows(){
		// Null where-clause and arguments delete every row in the table.
		database.delete(MySQLiteHelper.TABLE_CONTACTS , null, null);
	}

	public HashMap<String,ContactsInfo> getAllContactsInfo(){
		HashMap<String,ContactsInfo> contactsInfoList = new HashMap<String,ContactsInfo>();

		// All-null arguments select every column of every row, in table order.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_CONTACTS,
				null, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ContactsInfo c = setContactsInfo(cursor);
			// Rows sharing a query id collapse into one entry, and the later row read replaces the
			// earlier.
			contactsInfoList.put(c.mQueryId, c);
			cursor.moveToNext();
		}
		// close the cursor
		cursor.close();
		return contactsInfoList;
	}

	/**
	 * Reads columns by the fixed INDEX_ positions, which match the order a full-column query
	 * returns.
	 */
	private ContactsInfo setContactsInfo(Cursor cursor) {

		ContactsInfo c = new ContactsInfo();
		c.mId = cursor.getLong(MySQLiteHelper.INDEX_ID);
		c.mQueryId = cursor.getString(MySQLiteHelper.INDEX_CURSOR_QUERY_ID);
		c.mUserName = cursor.getString(MySQLiteHelper.INDEX_NAME);
		c.mPhoneNumber = cursor.getString(MySQLiteHelper.INDEX_PHONE_NUMBER);
		c.mEmail = cursor.getString(MySQLiteHelper.INDEX_EMAIL);
		return c;
	}

	/**
	 * Inserts one row per contact; the id is left out so SQLite numbers it, and the checkBox field
	 * is not stored.
	 */
	public void insertAllContactsInfo(Collection<ContactsInfo> object){
		Iterator<ContactsInfo> iter = object.iterator();

		while(iter.hasNext()){
			ContentValues initialValues = new ContentValues();
			ContactsInfo c = iter.next();
			initialValues.put(MySQLiteHelper.KEY_CURSOR_QUERY_ID, c.mQueryId);
			initialValues.put(MySQLiteHelper.KEY_NAME, c.mUserName);
			initialValues.put(MySQLiteHelper.KEY_PHONE_NUMBER, c.mPhoneNumber);
			initialValues.put(MySQLiteHelper.KEY_EMAIL, c.mEmail);
			// A contact with a null mQueryId breaks the NOT NULL rule; insert then returns -1
			// rather than throwing, and the loop moves on to the next contact.
			database.insert(MySQLiteHelper.TABLE_CONTACTS, null, initialValues);
		}
	}
}
