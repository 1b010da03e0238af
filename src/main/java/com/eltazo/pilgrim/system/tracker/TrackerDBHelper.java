/*
 * Stores GPS tracks in a local SQLite database with two tables. tracker_list holds one row per
 * track with its start and finish times. trackers holds one row per location fix with position,
 * motion values and an optional address. A caller opens a track with insertNewTrackerList, adds
 * fixes with insertNewTracker and closes it with updateTrackerList. Tracks are later listed with
 * queryTracks, and fixes or an address are fetched for a time range. Fixes carry no track key;
 * they belong to a track only by falling between its create and finish times.
 */
package com.eltazo.pilgrim.system.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltazo.pilgrim.network.gen.TransportBuffer.GPSInfo;

import java.util.ArrayList;

/**
 * Synchronization design: We don't handle concurrency inside this class.
 * Only one instance of this helper is created, through getInstance().
 *
 */
public class TrackerDBHelper extends SQLiteOpenHelper {

    private static final String TABLE_TRACKER_LIST = "tracker_list";
    private static final String TABLE_TRACKERS = "trackers";

    static final String PRIMARY_KEY = "_id";
    public static final String COLUMN_NAME_CREATE_TIME = "create_time";
    public static final String COLUMN_NAME_FINISH_TIME = "finish_time";

    private static final String COLUMN_NAME_LATITUDE = "latitude";
    private static final String COLUMN_NAME_LONGITUDE = "longitude";
    private static final String COLUMN_NAME_ALTITUDE = "altitude";
    private static final String COLUMN_NAME_ACCURACY = "accuracy";
    private static final String COLUMN_NAME_DIRECTION = "direction";
    private static final String COLUMN_NAME_SPEED = "speed";
    private static final String COLUMN_NAME_APPROXIMATE_ADDRESS = "approximate_address";

    /**
     * The database file takes the same name as the fix table, so changing this string opens a new,
     * empty database file instead of the existing one.
     */
    private static final String TRACKER_DATABASE = TABLE_TRACKERS;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which here discards every stored track
     * and fix.
     */
    private static final int DB_VERSION = 1;

    /**
     * Once created, this instance is kept for the life of the process and shared by every caller.
     */
    private static TrackerDBHelper mInstance = null;

    /**
     * Synchronized so two threads cannot both create an instance; the context from the first call
     * is the one kept, and contexts passed later are ignored.
     */
    public static synchronized TrackerDBHelper getInstance(Context context) {
        if (mInstance == null)  {
            mInstance = new TrackerDBHelper(context);
        }
        return mInstance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Keeps the single shared instance from being copied.
        throw new CloneNotSupportedException();
    }

    private TrackerDBHelper(Context context) {
        super(context, TRACKER_DATABASE, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created; declaring _id as INTEGER PRIMARY KEY
        // makes it the SQLite row id, which insert returns.
        db.execSQL("CREATE TABLE " + TABLE_TRACKER_LIST + " (" +
                        PRIMARY_KEY + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_CREATE_TIME + " INTEGER," +
                        COLUMN_NAME_FINISH_TIME + " INTEGER" +
                        ");"
        );

        // Times are milliseconds since the epoch, as passed in by the callers.
        db.execSQL("CREATE TABLE " + TABLE_TRACKERS + " (" +
                        PRIMARY_KEY + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_CREATE_TIME + " INTEGER," +
                        COLUMN_NAME_LATITUDE + " REAL," +
                        COLUMN_NAME_LONGITUDE + " REAL," +
                        COLUMN_NAME_ALTITUDE + " REAL," +
                        COLUMN_NAME_ACCURACY + " REAL," +
                        COLUMN_NAME_DIRECTION + " REAL," +
                        COLUMN_NAME_SPEED + " REAL," +
                        COLUMN_NAME_APPROXIMATE_ADDRESS + " TEXT" +
                        ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // We don't support upgrade now. So let's discard old data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKER_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKERS);
        // onCreate rebuilds both tables empty at the new version after the drops above.
        onCreate(db);
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row but keeps both tables, so inserts work again right away.
        db.execSQL("delete from " + TABLE_TRACKER_LIST);
        db.execSQL("delete from " + TABLE_TRACKERS);
    }

    /**
     * Opens a track with only its start time, and finish_time stays NULL until updateTrackerList
     * sets it. Returns the new row id, or -1 when the insert fails, which TrackerManager screens
     * out by checking for an id above zero.
     */
    public long insertNewTrackerList(long createTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_CREATE_TIME, createTime);
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(TABLE_TRACKER_LIST, null, values);
    }

    public void updateTrackerList(long id, long finishTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_FINISH_TIME, finishTime);
        SQLiteDatabase db = getWritableDatabase();
        // The discarded return value is the count of changed rows, so an id with no matching row
        // updates nothing and gives no sign of it.
        db.update(TABLE_TRACKER_LIST, values, PRIMARY_KEY + "=" + String.valueOf(id), null);
    }

    /**
     * gpsInfo must not be null, since each of its getters is called.
     */
    public void insertNewTracker(long createTime, GPSInfo gpsInfo, String address) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_CREATE_TIME, createTime);
        values.put(COLUMN_NAME_LATITUDE, gpsInfo.getLatitude());
        values.put(COLUMN_NAME_LONGITUDE, gpsInfo.getLongitude());
        values.put(COLUMN_NAME_ALTITUDE, gpsInfo.getAltitude());
        values.put(COLUMN_NAME_ACCURACY, gpsInfo.getAccuracy());
        values.put(COLUMN_NAME_DIRECTION, gpsInfo.getDirection());
        values.put(COLUMN_NAME_SPEED, gpsInfo.getSpeed());
        // Leaving the column out stores NULL, and queryAvailableAddressWithinRange skips those
        // rows through its NOTNULL filter.
        if (address != null) {
            values.put(COLUMN_NAME_APPROXIMATE_ADDRESS, address);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_TRACKERS, null, values);
    }

    /**
     * Search for an approximate address with in a range of timestamp
     *
     * @param startUTCTimestamp
     * @param endUTCTimestamp
     * @return The approximate address, null if no address found
     */
    public String queryAvailableAddressWithinRange(long startUTCTimestamp, long endUTCTimestamp) {
        String[] COLUMNS = new String[] {
                COLUMN_NAME_APPROXIMATE_ADDRESS
        };
        // Both BETWEEN bounds are inclusive and are compared against create_time in whatever units
        // the caller stored it.
        String SELECTION =
                COLUMN_NAME_CREATE_TIME + " BETWEEN ? and ? AND "
                + COLUMN_NAME_APPROXIMATE_ADDRESS + " NOTNULL"
                ;
        // With no sort order and a limit of one, the row returned is whichever match SQLite yields
        // first, not necessarily the earliest or the latest.
        String SORT_ORDER = null;
        String LIMIT = String.valueOf(1);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_TRACKERS,                         // Table name
                COLUMNS,
                SELECTION,                              // selection
                new String[]{String.valueOf(startUTCTimestamp), String.valueOf(endUTCTimestamp)},
                null,
                null,
                SORT_ORDER,
                LIMIT
        );
        String result = null;
        // A count of zero means no fix in the range had an address, so result stays null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_APPROXIMATE_ADDRESS));
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Lists tracks newest first by start time, at most limit rows. The caller owns the returned
     * cursor and must close it, and a track still open shows a NULL finish_time.
     */
    public Cursor queryTracks(int limit) {
        String LIMIT = String.valueOf(limit);
        String[] COLUMNS = new String[] {
                PRIMARY_KEY,
                COLUMN_NAME_CREATE_TIME,
                COLUMN_NAME_FINISH_TIME
        };
        String SELECTION = null;
        String GROUP_BY = null;
        String HAVING = null;
        String SORT_ORDER = COLUMN_NAME_CREATE_TIME + " DESC";

        SQLiteDatabase db = getReadableDatabase();
        return db.query(
                TABLE_TRACKER_LIST,   // Table name
                COLUMNS,
                SELECTION,                              // selection
                null,
                GROUP_BY,
                HAVING,
                SORT_ORDER,
                LIMIT
        );
    }

    /**
     * Rebuilds a GPSInfo from every fix whose create_time lies within the two bounds, inclusive.
     * The order is not fixed, since no sort order is given. An empty list, never null, comes back
     * when nothing matches.
     */
    public ArrayList<GPSInfo> queryGPSInfoWithinRange(long startUTCTimestamp, long endUTCTimestamp, boolean setRefTimeZeroAsStartTime) {
        String[] COLUMNS = new String[] {
                COLUMN_NAME_CREATE_TIME,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_ALTITUDE,
                COLUMN_NAME_ACCURACY,
                COLUMN_NAME_DIRECTION,
                COLUMN_NAME_SPEED
        };
        String SELECTION = COLUMN_NAME_CREATE_TIME + " BETWEEN ? and ?";
        String GROUP_BY = null;
        String HAVING = null;
        String SORT_ORDER = null;
        String LIMIT = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_TRACKERS,   // Table name
                COLUMNS,
                SELECTION,                              // selection
                new String[]{String.valueOf(startUTCTimestamp), String.valueOf(endUTCTimestamp)},
                GROUP_BY,
                HAVING,
                SORT_ORDER,
                LIMIT
        );
        ArrayList<GPSInfo> gpsInfo = new ArrayList<GPSInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor starts before the first row, so moveToNext visits each row once,
            // beginning with the first.
            while (cursor.moveToNext()) {
                long refTime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_CREATE_TIME));
                if (setRefTimeZeroAsStartTime) {
                    // Makes times relative to the range start: with a start of 1000000 and a row
                    // at 1002500, refTime becomes 2500.
                    refTime -= startUTCTimestamp;
                }
                GPSInfo info = GPSInfo.newBuilder()
                        .setRefTime(refTime)
                        .setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE)))
                        .setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE)))
                        .setAltitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_ALTITUDE)))
                        .setAccuracy(cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_ACCURACY)))
                        .setDirection(cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_DIRECTION)))
                        .setSpeed((float) (cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_SPEED)) * 3.6)) // m/s to km/h
                        .build();
                gpsInfo.add(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return gpsInfo;
    }
}
