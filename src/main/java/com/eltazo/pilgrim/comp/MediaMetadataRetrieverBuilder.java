/*
 * Hands out a MediaMetadataRetriever whose setDataSourceComp hides the platform split over request
 * headers. newInstance checks the running SDK once and returns the ICS subclass on API 14 and up,
 * otherwise the old one, so callers use the shared abstract type and can pass headers either way.
 */
package com.eltazo.pilgrim.comp;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import java.util.Map;

public class MediaMetadataRetrieverBuilder {
    private static final String TAG = "MediaMetadataRetrieverBuilder";

    public static MediaMetadataRetrieverComp newInstance() {
        if (Build.VERSION.SDK_INT >= 14) {
            Log.d(TAG, "Detect API 14");
            return new MediaMetadataRetrieverICS();
        }
        Log.d(TAG, "Detect old version");
        return new MediaMetadataRetrieverOld();
    }

    private MediaMetadataRetrieverBuilder() {
    }

    public static abstract class MediaMetadataRetrieverComp extends MediaMetadataRetriever {
        /**
         * Both subclasses take the same arguments here: a URI plus an optional header map.
         */
        public abstract void setDataSourceComp(String str, Map<String, String> map) throws IllegalArgumentException;
    }

    private static class MediaMetadataRetrieverOld extends MediaMetadataRetrieverComp {
        @Override // com.eltazo.pilgrim.comp.MediaMetadataRetrieverBuilder.MediaMetadataRetrieverComp
        public void setDataSourceComp(String uri, Map<String, String> headers) throws IllegalArgumentException {
            // Headers are dropped on this path, since only the URI-only overload is used.
            super.setDataSource(uri);
        }
    }

    private static class MediaMetadataRetrieverICS extends MediaMetadataRetrieverComp {
        @Override // com.eltazo.pilgrim.comp.MediaMetadataRetrieverBuilder.MediaMetadataRetrieverComp
        @SuppressLint({"NewApi"})
        public void setDataSourceComp(String uri, Map<String, String> headers) throws IllegalArgumentException {
            // NewApi lint is silenced because newInstance builds this class only on API 14 or
            // later.
            super.setDataSource(uri, headers);
        }
    }
}
