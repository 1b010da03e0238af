/*
 * Wraps each upload-queue database operation in a static call that builds a new UploadQueueAdapter
 * from the given Context, opens it, runs one adapter query or update, and closes it before
 * returning. No connection or cursor is kept between calls, so the methods can be called on their
 * own and in any order; the log tag is the only shared state. Read methods turn each cursor row
 * into an UploadItem through its Cursor constructor, either collecting all rows into a LinkedList
 * or keeping just the first row. Write methods pass item fields or row ids straight through to the
 * adapter.
 */
package com.teltario.icam.aws;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.LinkedList;

public class UploadQueueHelper {

	/**
	 * Tag for the Log.d lines written by the remove and status-change methods.
	 */
	private static String TAG = "UploadQueueHelper";
	
	/**
	 * Copies eight fields of the item into a new queue row; the item's own row id is not passed,
	 * so the adapter picks the new row.
	 */
	public static void insertUploadItem(Context cxt, UploadItem ui){
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		dbHelper.insertUpload(ui.userid,ui.path, ui.uploadFileName,ui.size,ui.uptype,ui.uploadFolder,ui.attr,ui.delAfterUpload);
		
		dbHelper.close();
	}

	/**
	 * Removes one row by id through removeUploadQueue, after logging the id.
	 */
	public static void removeUploadItem(Context cxt, long rowId){
		Log.d(TAG, "removeUploadItem\r\n\t"+rowId);
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		dbHelper.removeUploadQueue(rowId);
		dbHelper.close();
	}
	/***********************************************************************
	 * UploadQueue
	 * *********************************************************************/
	public static int getUploadItemCount(Context cxt, String userid){
		// The adapter computes the count for this user, and the connection is closed before the
		// count is returned.
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		int count = dbHelper.getUploadTotalCnt(userid);
		dbHelper.close();
		return count;
	}

	/**
	 * Total size of this user's rows as the adapter sums it, returned as a long.
	 */
	public static long getUploadItemSize(Context cxt, String userid){
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		long size = dbHelper.getUploadTotalSize(userid);
		dbHelper.close();
		return size;
	}

	/**
	 * True when the adapter counts one or more rows with the same userid, path, uploadFileName and
	 * uploadFolder; other fields such as size are not part of the match.
	 */
	public static boolean isUploadItemExist(Context cxt, UploadItem item) {
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		int count = dbHelper.getSingleUploadItemCount(item.userid,item.path,item.uploadFileName, item.uploadFolder);
		dbHelper.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Collects every row of the popUploadCaptureItem cursor in cursor order; with no rows the
	 * result is an empty list, not null.
	 */
	public static LinkedList<UploadItem> getUploadCaptureItem(Context cxt, String userid){
		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.popUploadCaptureItem(userid);
		// A fresh cursor sits before its first row, so the first moveToNext lands on row one and
		// the loop stops after the last row.
		while (pop.moveToNext()) {
			UploadItem item = new UploadItem(pop);
			items.add(item);
		}
		if (pop != null) {
			pop.close();
		}
		dbHelper.close();
		
		return items;
		
	}

	/**
	 * Three counts for the user, one adapter query each: index 0 holds rows with status 0, index 1
	 * status 999, index 2 status -2; for example 4, 1 and 0 give {4, 1, 0}.
	 */
	public static int[] getAllStatusCnt(Context cxt, String userid){
		int cnt[] = new int[3];
		cnt[0] = 0;
		cnt[1] = 0;
		cnt[2] = 0;

		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();

		cnt[0] = dbHelper.getStatusCnt(userid,0);
		cnt[1] = dbHelper.getStatusCnt(userid,999);
		cnt[2] = dbHelper.getStatusCnt(userid,-2);

		dbHelper.close();
		return cnt;
	}

	/**
	 * Runs the same status-0 query that fills cnt[0] in getAllStatusCnt, without the other two.
	 */
	public static int getSuccessCnt(Context cxt, String userid){
		int cnt = 0;
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();

		cnt = dbHelper.getStatusCnt(userid,0);
		
		dbHelper.close();
		return cnt;
	}

	/**
	 * Same row-to-item loop as getUploadCaptureItem, but reads the popUploadFileItem cursor.
	 */
	public static LinkedList<UploadItem> getUploadFileItem(Context cxt, String userid){
		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.popUploadFileItem(userid);
		while (pop.moveToNext()) {
			UploadItem item = new UploadItem(pop);
			items.add(item);
		}
		if (pop != null) {
			pop.close();
		}
		dbHelper.close();

		return items;
	}


	/**
	 * Every queue row for the user, in the order the adapter's cursor returns them.
	 */
	public static LinkedList<UploadItem> getAllUploadQueueItem(Context cxt, String userid) {

		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.getAllUploadQueue(userid);
		while (pop.moveToNext()) {
			UploadItem item = new UploadItem(pop);
			items.add(item);
		}
		if (pop != null) {
			pop.close();
		}

		dbHelper.close();
		return items;
	}
	
	/**
	 * Rows for the user in one folder; each item's upload file name is logged as it is read.
	 */
	public static LinkedList<UploadItem> getAllUploadQueueByFolderId(Context cxt, String userid, long folderId) {

		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.getAllUploadQueueByFolderId(userid,folderId);
		while (pop.moveToNext()) {
			UploadItem item = new UploadItem(pop);
			Log.d(TAG, "Capture-->"+item.uploadFileName);
			items.add(item);
		}
		if (pop != null) {
			pop.close();
		}

		dbHelper.close();
		return items;
	}
	
	/**
	 * Same folder filter, but built from the getAllUploadNoReadyQueueByFolderId cursor.
	 */
	public static LinkedList<UploadItem> getAllUploadNoReadyQueueByFolderId(Context cxt, String userid, long folderId) {

		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.getAllUploadNoReadyQueueByFolderId(userid,folderId);
		while (pop.moveToNext()) {
			UploadItem item = new UploadItem(pop);
			items.add(item);
		}
		if (pop != null) {
			pop.close();
		}

		dbHelper.close();
		return items;
	}

	
	/**
	 * Only the first row of the cursor is read; with no rows the result is null.
	 */
	public static UploadItem getTopUploadQueueItem(Context cxt, String userid) {
		
		UploadItem ui = null;
		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.popTopUploadQueueItem(userid);
		if (pop.moveToNext()) {
			ui = new UploadItem(pop);
			items.add(ui);
		}
		if (pop != null) {
			pop.close();
		}

		dbHelper.close();
		return ui;
	}

	/**
	 * Looks up a single row by its id; null when no row matches.
	 */
	public static UploadItem getUploadQueueItem(Context cxt, long rowId) {
		
		UploadItem ui = null;
		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.getUploadQueueItem(rowId);
		if (pop.moveToNext()) {
			ui = new UploadItem(pop);
			items.add(ui);
		}
		if (pop != null) {
			pop.close();
		}

		dbHelper.close();
		return ui;
	}

	/**
	 * Looks up a row by the cloud file id that updateItemStatus stores; null when none matches.
	 */
	public static UploadItem getUploadQueueItemByCloudFileId(Context cxt, long cloudFileId) {
		
		UploadItem ui = null;
		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.getUploadQueueItemByCloudFileId(cloudFileId);
		if (pop.moveToNext()) {
			ui = new UploadItem(pop);
			items.add(ui);
		}
		if (pop != null) {
			pop.close();
		}

		dbHelper.close();
		return ui;
	}
	

	/**
	 * First row of the popTopUploadFinishedQueueItem cursor as an item, or null when the cursor is
	 * empty.
	 */
	public static UploadItem popTopUploadFinishedQueueItem(Context cxt, String userid) {

		UploadItem ui = null;
		LinkedList<UploadItem> items = new LinkedList<UploadItem>();
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		Cursor pop = dbHelper.popTopUploadFinishedQueueItem(userid);
		if (pop.moveToNext()) {
			ui = new UploadItem(pop);
			items.add(ui);
		}
		if (pop != null) {
			pop.close();
		}

		dbHelper.close();
		return ui;
	}

	/**
	 * Deletes every row for the user through deleteAllUploadItem.
	 */
	public static void clearUploadQueue(Context cxt, String userid) {
		
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		dbHelper.deleteAllUploadItem(userid);
		dbHelper.close();
	}
	
	/**
	 * Deletes one row by id through deleteUploadItem, whereas removeUploadItem goes through
	 * removeUploadQueue.
	 */
	public static void clearUploadQueueItem(Context cxt,long rowId) {
		
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		dbHelper.deleteUploadItem(rowId);
		dbHelper.close();
	}

	/**
	 * Passes the user id to the adapter's deleteAllUploadedUploadItem, which selects the rows to
	 * delete.
	 */
	public static void deleteAllUploadedUploadItem(Context cxt,
			String userid) {
		
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		dbHelper.deleteAllUploadedUploadItem(userid);
		dbHelper.close();
		
	}
	/**
	 * Sets status, local mapping URL and cloud file id of one row in a single adapter call; the
	 * row id and status are logged first.
	 */
	public static void updateItemStatus(Context cxt, long rowId, int status, String localMappingURL,long cloudFileId) {
		Log.d(TAG, "updateItemStatus\r\n\t"+rowId+"/"+status);
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		dbHelper.changeItemStatus(rowId, status, localMappingURL,cloudFileId);
		dbHelper.close();
		
	}

	/**
	 * Applies one status value to all of the user's rows in a single adapter call.
	 */
	public static void changeAllItemStatus(Context cxt, String userId,
			int status) {
		Log.d(TAG, "changeAllItemStatus\r\n\t"+userId+"/"+status);
		UploadQueueAdapter dbHelper = new UploadQueueAdapter(cxt);
		dbHelper.open();
		dbHelper.changeAllItemStatus(userId, status);
		dbHelper.close();
		
	}

}
