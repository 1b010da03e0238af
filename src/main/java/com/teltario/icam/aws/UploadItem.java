/*
 * Holds one upload queue row as public fields, filled either from a database cursor or from a
 * Parcel, and written to a Parcel in the same field order it is read back.
 */
package com.teltario.icam.aws;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file in the upload queue (a row of uploadqueue), as passed to AWSService over IAWSService.
 */
public class UploadItem implements Parcelable {
	/**
	 * These defaults hold only for the no-argument constructor; the cursor and Parcel constructors
	 * set every field.
	 */
	public long idx = -1;
	public String userid;
	public String path;
	public String uploadFileName;
	public String attr;
	public long size;
	public long uploadFolder = -1;
	/**
	 * -999 is also the file id UploadModel stores for an upload the server refused.
	 */
	public long uploadFileId = -999;
	public int uptype;
	public int delAfterUpload;
	public int status = -1;

	public UploadItem() {
	}

	/**
	 * Reads the cursor's current row.
	 */
	public UploadItem(Cursor c) {
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
		// cursor must carry all eleven columns.
		idx = c.getLong(c.getColumnIndexOrThrow("_id"));
		userid = c.getString(c.getColumnIndexOrThrow("userid"));
		path = c.getString(c.getColumnIndexOrThrow("path"));
		uploadFileName = c.getString(c.getColumnIndexOrThrow("uploadfilename"));
		attr = c.getString(c.getColumnIndexOrThrow("attr"));
		size = c.getLong(c.getColumnIndexOrThrow("size"));
		uploadFolder = c.getLong(c.getColumnIndexOrThrow("uploadfolder"));
		uploadFileId = c.getLong(c.getColumnIndexOrThrow("uploadfileid"));
		uptype = c.getInt(c.getColumnIndexOrThrow("uptype"));
		delAfterUpload = c.getInt(c.getColumnIndexOrThrow("delafterupload"));
		status = c.getInt(c.getColumnIndexOrThrow("status"));
	}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them; adding a field means
	 * changing both.
	 */
	private UploadItem(Parcel in) {
		idx = in.readLong();
		userid = in.readString();
		path = in.readString();
		uploadFileName = in.readString();
		attr = in.readString();
		size = in.readLong();
		uploadFolder = in.readLong();
		uploadFileId = in.readLong();
		uptype = in.readInt();
		delAfterUpload = in.readInt();
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(idx);
		out.writeString(userid);
		out.writeString(path);
		out.writeString(uploadFileName);
		out.writeString(attr);
		out.writeLong(size);
		out.writeLong(uploadFolder);
		out.writeLong(uploadFileId);
		out.writeInt(uptype);
		out.writeInt(delAfterUpload);
		out.writeInt(status);
	}

	@Override
	public int describeContents() {
		// 0 because the item holds no file descriptors.
		return 0;
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild items sent through
	 * a Parcel.
	 */
	public static final Parcelable.Creator<UploadItem> CREATOR = new Parcelable.Creator<UploadItem>() {
		public UploadItem createFromParcel(Parcel in) {
			return new UploadItem(in);
		}

		public UploadItem[] newArray(int size) {
			return new UploadItem[size];
		}
	};
}
