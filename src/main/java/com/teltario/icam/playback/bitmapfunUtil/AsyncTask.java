package com.teltario.icam.playback.bitmapfunUtil;

/**
 * The task type of the playback lists, their thumbnails and the downloads: the platform's
 * AsyncTask under this package's name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
