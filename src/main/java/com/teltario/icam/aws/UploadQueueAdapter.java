/*
 * Wraps the uploadqueue table with inserts, deletes, counts, queries and status updates, each
 * selected by user id, folder, file id or row id. open must be called before any other method,
 * since every query uses the database it opens. Every cursor is ordered by _id ascending, so the
 * oldest row comes first, and the caller must close it.
 */
package com.teltario.icam.aws;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The uploadqueue table of DBHelper. An item's status is -1 while it waits, -2 when its upload
 * was paused, 0 once uploaded, and the server's status when the server refused it.
 */
public class UploadQueueAdapter {
	private static final String TABLE = "uploadqueue";
	// uptype of a file the user picked (ASUSWebstorage); other types are captures
	private static final int UPTYPE_FILE = 3;

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public UploadQueueAdapter(Context ctx) {
		dbHelper = new DBHelper(ctx);
	}

	public UploadQueueAdapter open() {
		// getWritableDatabase may create or upgrade the database, so the first open can be slow.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public long insertUpload(String userid, String path, String uploadFileName, long size, int uptype, long uploadFolder, String attr, int delAfterUpload) {
		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("path", path);
		cv.put("uploadfilename", uploadFileName);
		cv.put("size", size);
		cv.put("uptype", uptype);
		cv.put("uploadfolder", uploadFolder);
		cv.put("attr", attr);
		cv.put("delafterupload", delAfterUpload);
		// status is not set, so the row takes the table's default; returns the new row id, or -1
		// when the insert fails.
		return db.insert(TABLE, null, cv);
	}

	public void removeUploadQueue(long rowId) {
		deleteUploadItem(rowId);
	}

	public void deleteUploadItem(long rowId) {
		db.delete(TABLE, "_id = ?", new String[] { String.valueOf(rowId) });
	}

	public void deleteAllUploadItem(String userid) {
		db.delete(TABLE, "userid = ?", new String[] { userid });
	}

	public void deleteAllUploadedUploadItem(String userid) {
		// status 0 marks an uploaded item, so every other item of the user stays.
		db.delete(TABLE, "userid = ? and status = 0", new String[] { userid });
	}

	public int getUploadTotalCnt(String userid) {
		return (int) DatabaseUtils.longForQuery(db, "select count(*) from uploadqueue where userid = ?", new String[] { userid });
	}

	public long getUploadTotalSize(String userid) {
		// ifnull makes an empty queue sum to 0 rather than NULL.
		return DatabaseUtils.longForQuery(db, "select ifnull(sum(size), 0) from uploadqueue where userid = ?", new String[] { userid });
	}

	public int getSingleUploadItemCount(String userid, String path, String uploadFileName, long uploadFolder) {
		// Counts rows matching all four values, so a caller can tell whether the same file is
		// already queued for the same folder.
		return (int) DatabaseUtils.longForQuery(db, "select count(*) from uploadqueue where userid = ? and path = ? and uploadfilename = ? and uploadfolder = ?",
				new String[] { userid, path, uploadFileName, String.valueOf(uploadFolder) });
	}

	public int getStatusCnt(String userid, int status) {
		return (int) DatabaseUtils.longForQuery(db, "select count(*) from uploadqueue where userid = ? and status = ?",
				new String[] { userid, String.valueOf(status) });
	}

	public Cursor popUploadCaptureItem(String userid) {
		// Both pops split the waiting items by uptype: every type but 3 here, only 3 in
		// popUploadFileItem.
		return query("userid = ? and status < 0 and uptype <> ?", null, userid, String.valueOf(UPTYPE_FILE));
	}

	public Cursor popUploadFileItem(String userid) {
		return query("userid = ? and status < 0 and uptype = ?", null, userid, String.valueOf(UPTYPE_FILE));
	}

	public Cursor getAllUploadQueue(String userid) {
		return query("userid = ?", null, userid);
	}

	public Cursor getAllUploadQueueByFolderId(String userid, long folderId) {
		return query("userid = ? and uploadfolder = ?", null, userid, String.valueOf(folderId));
	}

	public Cursor getAllUploadNoReadyQueueByFolderId(String userid, long folderId) {
		return query("userid = ? and uploadfolder = ? and status <> 0", null, userid, String.valueOf(folderId));
	}

	/**
	 * The oldest item still waiting or paused; items the server refused stay out.
	 */
	public Cursor popTopUploadQueueItem(String userid) {
		// A limit of "1" with the _id order returns only the oldest matching row.
		return query("userid = ? and status < 0", "1", userid);
	}

	public Cursor popTopUploadFinishedQueueItem(String userid) {
		return query("userid = ? and status = 0", "1", userid);
	}

	public Cursor getUploadQueueItem(long rowId) {
		return query("_id = ?", null, String.valueOf(rowId));
	}

	public Cursor getUploadQueueItemByCloudFileId(long cloudFileId) {
		return query("uploadfileid = ?", null, String.valueOf(cloudFileId));
	}

	/**
	 * localMappingURL is the name the file has in the web storage.
	 */
	public void changeItemStatus(long rowId, int status, String localMappingURL, long cloudFileId) {
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		cv.put("uploadfilename", localMappingURL);
		cv.put("uploadfileid", cloudFileId);
		// A row id that matches nothing updates no rows and raises no error.
		db.update(TABLE, cv, "_id = ?", new String[] { String.valueOf(rowId) });
	}

	public void changeAllItemStatus(String userId, int status) {
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		// Touches every row of the user, finished ones too, so setting -1 puts uploaded items back
		// in the queue.
		db.update(TABLE, cv, "userid = ?", new String[] { userId });
	}

	private Cursor query(String selection, String limit, String... args) {
		// Null columns select all of them, which UploadItem(Cursor) needs.
		return db.query(TABLE, null, selection, args, null, null, "_id ASC", limit);
	}
}
