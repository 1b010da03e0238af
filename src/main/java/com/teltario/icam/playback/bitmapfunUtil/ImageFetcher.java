package com.teltario.icam.playback.bitmapfunUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the bitmap for a key "<url> <time>" at the fetcher's size: a photo (.jpg) from the
 * camera's HTTP server or from a file: path, or a frame of a video (.mp4). Results go to the
 * memory cache. loadImage works in the background and sets the ImageView when done.
 */
public class ImageFetcher {
    private static final String TAG = "ImageFetcher";

    private int mImageWidth;
    private int mImageHeight;
    private ImageCache mImageCache;

    // Keys being decoded now (a key appears once per decode), and tasks not yet finished. Both
    // are guarded by mWorkingKeys.
    private final List<String> mWorkingKeys = new ArrayList<String>();
    private final List<BitmapWorkerTask> mTasks = new ArrayList<BitmapWorkerTask>();

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    /**
     * Shows the cached bitmap at once, or clears the view and loads the bitmap in the background.
     * A view that is reused for another key drops the load it had started.
     */
    public void loadImage(String key, ImageView imageView) {
        Bitmap bitmap = null;
        if (mImageCache != null)
            bitmap = mImageCache.getBitmapFromMemCache(key);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (cancelPotentialWork(key, imageView)) {
            BitmapWorkerTask task = new BitmapWorkerTask(key, imageView);
            imageView.setImageDrawable(new AsyncDrawable(task));
            synchronized (mWorkingKeys) {
                mTasks.add(task);
            }
            task.execute();
        }
    }

    /**
     * Cancels every load of this key and returns true when no decode of it is running any more,
     * so the file behind the key can be deleted. Callers poll until it returns true.
     */
    public boolean cancelWork(String key) {
        synchronized (mWorkingKeys) {
            for (BitmapWorkerTask task : mTasks) {
                if (task.mKey.equals(key))
                    task.cancel(true);
            }
            return !mWorkingKeys.contains(key);
        }
    }

    /**
     * Decodes the bitmap of the key on the calling thread, which must not be the main thread.
     * Returns the cached bitmap when there is one, and null when the file can't be read.
     */
    public Bitmap processBitmap(String key) {
        synchronized (mWorkingKeys) {
            mWorkingKeys.add(key);
        }
        try {
            return getBitmap(key);
        } finally {
            synchronized (mWorkingKeys) {
                mWorkingKeys.remove(key);
            }
        }
    }

    private Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        if (mImageCache != null)
            bitmap = mImageCache.getBitmapFromMemCache(key);
        if (bitmap == null) {
            // The url is the text before the first space.
            String url = key.split(" ")[0];
            if (url.toLowerCase().endsWith(".mp4"))
                bitmap = decodeVideoFrame(url);
            else if (url.startsWith("file:"))
                bitmap = decodeSampledBitmapFromFile(toPath(url));
            else
                bitmap = decodeSampledBitmapFromUrl(url);

            if (bitmap != null && mImageCache != null)
                mImageCache.addBitmapToCache(key, bitmap);
        }
        return bitmap;
    }

    /**
     * "file:/sdcard/a%20b.jpg" becomes "/sdcard/a b.jpg", as the playback lists turn their file
     * URLs into paths.
     */
    private static String toPath(String url) {
        return url.replace("%20", " ").replace("file:", "");
    }

    private Bitmap decodeVideoFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("file:"))
                retriever.setDataSource(toPath(url));
            else
                retriever.setDataSource(url, new HashMap<String, String>());
            Bitmap frame = retriever.getFrameAtTime();
            return frame == null ? null : scaleToFit(frame);
        } catch (RuntimeException e) {
            Log.v(TAG, "decodeVideoFrame " + url + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Scales a frame larger than the fetcher's size down to fit in it, keeping its aspect ratio.
     */
    private Bitmap scaleToFit(Bitmap frame) {
        if (mImageWidth <= 0 || mImageHeight <= 0
                || (frame.getWidth() <= mImageWidth && frame.getHeight() <= mImageHeight))
            return frame;
        float scale = Math.min((float) mImageWidth / frame.getWidth(),
                (float) mImageHeight / frame.getHeight());
        int width = Math.max(1, Math.round(frame.getWidth() * scale));
        int height = Math.max(1, Math.round(frame.getHeight() * scale));
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    private Bitmap decodeSampledBitmapFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap decodeSampledBitmapFromUrl(String url) {
        byte[] data = downloadUrl(url);
        if (data == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private byte[] downloadUrl(String urlString) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            Log.v(TAG, "downloadUrl " + urlString + ": " + e);
            return null;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * The largest power of two that keeps both sides at least the fetcher's size, e.g. a
     * 1920x1080 photo for 480x270 gives 4. A size that is not positive (a layout constant) keeps
     * the full image.
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        int inSampleSize = 1;
        if (mImageWidth <= 0 || mImageHeight <= 0)
            return inSampleSize;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= mImageHeight && halfWidth / inSampleSize >= mImageWidth)
            inSampleSize *= 2;
        return inSampleSize;
    }

    /**
     * Returns false when the view is already loading this key; otherwise cancels the view's load
     * of another key and returns true.
     */
    private static boolean cancelPotentialWork(String key, ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            if (task.mKey.equals(key))
                return false;
            task.cancel(true);
        }
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
        }
        return null;
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final String mKey;
        private final WeakReference<ImageView> mImageViewReference;

        BitmapWorkerTask(String key, ImageView imageView) {
            mKey = key;
            mImageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The cancel check and the key's registration are one step under the lock that
            // cancelWork takes, so after cancelWork no decode of the key starts.
            synchronized (mWorkingKeys) {
                if (isCancelled())
                    return null;
                mWorkingKeys.add(mKey);
            }
            try {
                return getBitmap(mKey);
            } finally {
                synchronized (mWorkingKeys) {
                    mWorkingKeys.remove(mKey);
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            synchronized (mWorkingKeys) {
                mTasks.remove(this);
            }
            ImageView imageView = mImageViewReference.get();
            // The view shows the bitmap only if it still waits for this task.
            if (bitmap != null && imageView != null && getBitmapWorkerTask(imageView) == this)
                imageView.setImageBitmap(bitmap);
        }

        @Override
        protected void onCancelled() {
            synchronized (mWorkingKeys) {
                mTasks.remove(this);
            }
        }
    }

    /**
     * Empty drawable that stands in the view while its bitmap loads and leads back to the task.
     */
    private static class AsyncDrawable extends ColorDrawable {
        private final WeakReference<BitmapWorkerTask> mTaskReference;

        AsyncDrawable(BitmapWorkerTask task) {
            super(Color.TRANSPARENT);
            mTaskReference = new WeakReference<BitmapWorkerTask>(task);
        }

        BitmapWorkerTask getBitmapWorkerTask() {
            return mTaskReference.get();
        }
    }
}
