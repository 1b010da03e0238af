/*
 * Stores trips in one SQLite table, with the id and start and end times kept as milliseconds since
 * the epoch. A single shared instance is kept per application context. startTrip inserts a row
 * with only a start time and returns a record carrying the new row id; updateRecord later writes
 * that record's end time by id. readAllRecords returns every row, newest start first. The helper
 * creates the table when the database is first opened.
 */
package com.teltario.icam.reader.trips;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The trips, kept in an SQLite database of the application.
 */
public class TripLog {
	private static final String TAG = "TripLog";

	private static final String DATABASE_NAME = "tripslog.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "trips";
	private static final String COL_ID = "id";
	private static final String COL_START_DATE = "start_date";
	private static final String COL_END_DATE = "end_date";

	private static TripLog instance;

	private final Context context;
	private final TripLogOpenHelper helper;

	private TripLog(Context context) {
		this.context = context;
		helper = new TripLogOpenHelper(context);
	}

	/**
	 * The trip log of the application context.
	 */
	public static synchronized TripLog getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Because the application context is used, activities share one instance, and a new one is
		// made only if a different application context is passed.
		if (instance == null || instance.context != appContext) {
			instance = new TripLog(appContext);
		}
		return instance;
	}

	/**
	 * Saves a new trip that starts now. Returns null when the log can't be written.
	 */
	public TripRecord startTrip() {
		Date startDate = new Date();
		ContentValues values = new ContentValues();
		// The end column is left out, so a trip just started has a null end date.
		values.put(COL_START_DATE, startDate.getTime());
		long id;
		try {
			id = helper.getWritableDatabase().insert(TABLE, null, values);
		} catch (SQLException e) {
			Log.e(TAG, "Can't save a new trip", e);
			return null;
		}
		// insert returns -1 when the row could not be added, which is reported as null like an
		// exception; otherwise the row id lets updateRecord find it later.
		return id == -1 ? null : new TripRecord(id, startDate, null);
	}

	/**
	 * Saves the end date of a trip returned by startTrip.
	 */
	public void updateRecord(TripRecord record) {
		ContentValues values = new ContentValues();
		// A null end date writes SQL NULL; if no row has the record's id, nothing changes.
		values.put(COL_END_DATE, record.getEndDate() == null ? null : record.getEndDate().getTime());
		helper.getWritableDatabase().update(TABLE, values, COL_ID + " = ?",
				new String[] { String.valueOf(record.getId()) });
	}

	/**
	 * All trips, the latest first.
	 */
	public List<TripRecord> readAllRecords() {
		List<TripRecord> records = new ArrayList<TripRecord>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE,
				new String[] { COL_ID, COL_START_DATE, COL_END_DATE }, null, null, null, null,
				COL_START_DATE + " DESC");
		try {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection: 0 id, 1 start, 2 end. A NULL end means the
				// trip has not ended.
				Date endDate = cursor.isNull(2) ? null : new Date(cursor.getLong(2));
				records.add(new TripRecord(cursor.getLong(0), new Date(cursor.getLong(1)), endDate));
			}
		} finally {
			// Closed in finally, so the cursor is released even if building a record throws.
			cursor.close();
		}
		return records;
	}

	private static class TripLogOpenHelper extends SQLiteOpenHelper {

		TripLogOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The start time is required and the end time may be NULL until the trip is updated.
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_START_DATE + " INTEGER NOT NULL, "
					+ COL_END_DATE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
