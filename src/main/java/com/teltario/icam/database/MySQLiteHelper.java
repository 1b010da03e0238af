/*
 * Creates the SQLite file holding the contacts table and defines its column names and the
 * positions used to read them. The table is built on first open with an auto-numbered id, a
 * required query id and three optional text columns.
 */
package com.teltario.icam.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper  extends SQLiteOpenHelper {

	public static final String TABLE_CONTACTS = "contacts";

	public static final String KEY_ID = "id";
	public static final String KEY_CURSOR_QUERY_ID = "cursor_query_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_EMAIL = "email";

	/**
	 * Positions follow the column order in DATABASE_CREATE; a query with no projection returns
	 * columns in that order, so adding or moving a column means changing these.
	 */
	public static final int INDEX_ID = 0;
	public static final int INDEX_CURSOR_QUERY_ID = 1;
	public static final int INDEX_NAME = 2;
	public static final int INDEX_PHONE_NUMBER = 3;
	public static final int INDEX_EMAIL = 4;


	private static final String DATABASE_NAME = "contacts.db";
	/**
	 * Bumping this makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = 
			"CREATE TABLE " + TABLE_CONTACTS  + " ("
					+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_CURSOR_QUERY_ID + " TEXT NOT NULL, "
					+ KEY_NAME + " TEXT, "
					+ KEY_PHONE_NUMBER + " TEXT, "
					+ KEY_EMAIL + " TEXT) ";
	
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file does not exist yet, on the first getWritableDatabase
		// call.
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Method is called during an upgrade of the database, e.g. if you increase
		// the database version.
	}

}
