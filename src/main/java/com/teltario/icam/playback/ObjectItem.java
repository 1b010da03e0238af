/*
 * Holds one playback entry: its URL, file name, formatted date and time in milliseconds. Entries
 * sort newest first and travel between components as a Parcelable. Only the URL string, name, date
 * text and time go into the parcel; isDelete and the ImageView do not.
 */
package com.teltario.icam.playback;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

public class ObjectItem implements Comparable<ObjectItem>, Parcelable {
    
    public URL mUrl;
    public String mFileName;
    public String mDate;
    public long mTime;
    public ImageView mImageView;
    public boolean isDelete = false;
    
    public ObjectItem(URL url, String file, long timeMillis) {
        mUrl = url;
        mFileName = file;
        Date date = new Date(timeMillis);
        // The date text is fixed at construction, in the default locale and time zone, and is not
        // recomputed after unparceling.
        DateFormat df = DateFormat.getDateTimeInstance();
        mDate = df.format(date);
        mTime = timeMillis;
    }

    public int compareTo(ObjectItem objItem) {
        // Returns 1 when this item is older, giving descending time order. It returns 0
        // for equal times.
        return this.mTime < objItem.mTime ? 1 : (this.mTime == objItem.mTime ? 0 : -1);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the parcel constructor: URL, name, date,
        // time.
        out.writeString(mUrl.toString());
        out.writeString(mFileName);
        out.writeString(mDate);
        out.writeLong(mTime);
    }
    
    public static final Parcelable.Creator<ObjectItem> CREATOR = new Parcelable.Creator<ObjectItem>()
    {
        @Override
        public ObjectItem createFromParcel(Parcel in) {
            return new ObjectItem(in);
        }

        @Override
        public ObjectItem[] newArray(int size) {
            return new ObjectItem[size];
        }
    };

    private ObjectItem(Parcel in) {
        String url_string = in.readString();
        try {
            // A stored string that does not parse is swallowed here and leaves mUrl null.
            mUrl = new URL(url_string);
        } catch (MalformedURLException e) {
        }
        mFileName = in.readString();
        mDate = in.readString();
        mTime = in.readLong();
    }

}
