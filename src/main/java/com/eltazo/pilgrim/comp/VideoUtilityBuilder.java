/*
 * Reads the playing time of a local media file, falling back to a caller-supplied default.
 * getInstance returns a metadata-retriever reader on API 10 and up or a MediaPlayer-based reader
 * below; each call creates its own native object and releases it before returning, so instances
 * keep no state between calls.
 */
package com.eltazo.pilgrim.comp;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;

import com.eltazo.pilgrim.util.LogMe;

import java.io.File;
import java.io.IOException;

public class VideoUtilityBuilder {
    private static final String TAG = "VideoUtilityBuilder";

    public static VideoUtilityComp getInstance() {
        if (Build.VERSION.SDK_INT >= 10) {
            return new VideoUtilityNew();
        }
        return new VideoUtilityOld();
    }

    public static abstract class VideoUtilityComp {
        /**
         * Returns the file's duration, or the second argument when it cannot be read.
         */
        public abstract long getMediaDuration(File file, long j);
    }

    private static class VideoUtilityNew extends VideoUtilityComp {
        private VideoUtilityNew() {
        }

        @Override // com.eltazo.pilgrim.comp.VideoUtilityBuilder.VideoUtilityComp
        @SuppressLint({"NewApi"})
        public long getMediaDuration(File file, long defaultDuration) {
            long duration = defaultDuration;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                // The extracted value is a string; a null or non-numeric result makes parseLong
                // throw NumberFormatException, which the catch below treats like a failed
                // setDataSource.
                String time = mediaMetadataRetriever.extractMetadata(9);
                duration = Long.parseLong(time);
            } catch (RuntimeException e) {
                LogMe.e(VideoUtilityBuilder.TAG, "Fail to extract the duration of a file via media extractor");
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                    // Newer SDKs declare IOException on release; nothing more to free.
                }
            }
            return duration;
        }
    }

    private static class VideoUtilityOld extends VideoUtilityComp {
        private VideoUtilityOld() {
        }

        @Override // com.eltazo.pilgrim.comp.VideoUtilityBuilder.VideoUtilityComp
        public long getMediaDuration(File file, long defaultDuration) {
            long duration = defaultDuration;
            MediaPlayer mp = new MediaPlayer();
            try {
                try {
                    mp.setDataSource(file.getAbsolutePath());
                    // prepare runs synchronously and must finish before getDuration gives a valid
                    // value.
                    mp.prepare();
                    duration = mp.getDuration();
                } catch (IOException e) {
                    LogMe.e(VideoUtilityBuilder.TAG, "Fail to extract the duration of a file via mplayer");
                }
                return duration;
            } finally {
                // Runs after the return value is fixed, so the player is freed on every path.
                mp.release();
            }
        }
    }
}
