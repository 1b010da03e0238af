package com.teltario.icam.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.VideoViewCustom;

import java.io.IOException;

/**
 * The playback tab's player. The selected file is a camera URL (http://...) or a phone path; a
 * video plays with a MediaPlayer on the VideoViewCustom, with the seek bar and the time text
 * following it, and a photo (.jpg) is drawn on the surface instead. Views are touched on the main
 * thread only; clickAndSetFileName may be called from a worker thread.
 */
public class VideoStream implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {
    private static final int UPDATE_INTERVAL = 500;

    private Handler mHandler;
    private MediaPlayer mMediaPlayer;
    private boolean mIsPrepared = false;
    private volatile String mFileName = "";
    private volatile boolean mIsPhoto = false;
    private Bitmap mBitmap;
    // A surface drawn through lockCanvas can't take a MediaPlayer until it is made again.
    private boolean mCanvasDrawn = false;

    private VideoViewCustom mSurfaceView;
    private View mBlockView;
    private SeekBar mSeekBar;
    private TextView mCurrentPositionText;
    private TextView mDurationText;
    private ToggleButton mPlayBtn;
    private Button mBigPlayBtn;
    private ProgressBar mWaitProgressBar;
    private View mPlayControl;

    private Runnable mUpdateSeekBar = new Runnable() {
        public void run() {
            if (mMediaPlayer != null && mIsPrepared) {
                showPosition(mMediaPlayer.getCurrentPosition());
                if (mMediaPlayer.isPlaying())
                    mHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public VideoStream(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void setSurfaceView(VideoViewCustom surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setBlockView(View blockView) {
        mBlockView = blockView;
    }

    /**
     * durationText may be null; the current position is then the only time shown.
     */
    public void setSeekBar(SeekBar seekBar, TextView currentPositionText, TextView durationText) {
        mSeekBar = seekBar;
        mCurrentPositionText = currentPositionText;
        mDurationText = durationText;
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setPlayButtons(ToggleButton playBtn, Button bigPlayBtn, ProgressBar waitProgressBar, View playControl) {
        mPlayBtn = playBtn;
        mBigPlayBtn = bigPlayBtn;
        mWaitProgressBar = waitProgressBar;
        mPlayControl = playControl;
    }

    /**
     * "" resets whatever is loaded; a path resets only when that file is the one loaded. Returns
     * true when it reset. The surface is covered by the block view afterwards.
     */
    public boolean resetPlayerState(String path) {
        if (!path.equals("") && !path.equals(mFileName))
            return false;

        // Cleared first: unchecking the toggle below calls play(), which then does nothing.
        mFileName = "";
        mIsPhoto = false;
        mBitmap = null;
        releaseMediaPlayer();
        mPlayBtn.setChecked(false);
        mSeekBar.setProgress(0);
        showPosition(0);
        mBigPlayBtn.setVisibility(View.GONE);
        mPlayControl.setVisibility(View.GONE);
        mBlockView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Sets the file the next play() opens. A file: URL is kept as its path, the same way the
     * playback lists turn it into a path ("file:/sdcard/a%20b.mp4" gives "/sdcard/a b.mp4").
     */
    public void clickAndSetFileName(String path) {
        String fileName = path.replace("%20", " ").replace("file:", "");
        mIsPhoto = fileName.toLowerCase().endsWith(".jpg");
        mFileName = fileName;
    }

    public boolean isPlayPhotoStatus() {
        return mIsPhoto;
    }

    /**
     * Uncovers the surface once a file is set: a video gets the big play button, a photo none.
     */
    public void setLoadedFinishUIVisibility() {
        mBlockView.setVisibility(View.GONE);
        mPlayControl.setVisibility(View.GONE);
        mBigPlayBtn.setVisibility(mIsPhoto ? View.GONE : View.VISIBLE);
    }

    /**
     * Starts the selected video, or resumes it when paused. A camera file needs the camera to be
     * connected. A photo, or no file, plays nothing.
     */
    public void play() throws IOException, RemoteNotConnectedException {
        if (mFileName.equals("") || mIsPhoto)
            return;
        if (mFileName.startsWith("http") && !DVRDevice.isConnected())
            throw new RemoteNotConnectedException();

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            try {
                mMediaPlayer.setDataSource(mFileName);
            } catch (IOException e) {
                releaseMediaPlayer();
                throw e;
            }
            if (mCanvasDrawn) {
                // Hiding and showing the view makes a new surface; surfaceCreated then calls
                // setDisplay, which hands it to the player.
                mCanvasDrawn = false;
                mSurfaceView.setVisibility(View.INVISIBLE);
                mSurfaceView.setVisibility(View.VISIBLE);
            } else {
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            }
            mMediaPlayer.prepareAsync();
            mBigPlayBtn.setVisibility(View.GONE);
            setWaitProgressBarVisibility(true);
        } else if (mIsPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mHandler.post(mUpdateSeekBar);
        }
        mPlayBtn.setChecked(false);
    }

    /**
     * Pauses a playing video; the toggle shows paused (checked).
     */
    public void pause() {
        if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mHandler.removeCallbacks(mUpdateSeekBar);
            mPlayBtn.setChecked(true);
        }
    }

    public void release() {
        releaseMediaPlayer();
    }

    /**
     * Called when the surface is (re)created: the player or the photo goes onto it.
     */
    public void setDisplay(SurfaceHolder holder) {
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(holder);
        else if (mBitmap != null)
            drawBitmap(holder);
    }

    public void setPlayControlVisibility(boolean visibility) {
        mPlayControl.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setWaitProgressBarVisibility(boolean visibility) {
        mWaitProgressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws the bitmap over the whole surface; null leaves the surface black.
     */
    public void setBitmapOnCanvas(Bitmap bitmap) {
        mBitmap = bitmap;
        mSurfaceView.setBitmap(bitmap);
        if (mMediaPlayer == null)
            drawBitmap(mSurfaceView.getHolder());
    }

    private void drawBitmap(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        // null while the surface does not exist; setDisplay draws it once it does.
        if (canvas == null)
            return;
        mCanvasDrawn = true;
        canvas.drawColor(Color.BLACK);
        if (mBitmap != null)
            canvas.drawBitmap(mBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        holder.unlockCanvasAndPost(canvas);
    }

    private void releaseMediaPlayer() {
        mHandler.removeCallbacks(mUpdateSeekBar);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsPrepared = false;
    }

    /**
     * Shows the position on the seek bar and as "mm:ss" in the time text.
     */
    private void showPosition(int position) {
        mSeekBar.setProgress(position);
        mCurrentPositionText.setText(formatTime(position));
    }

    private static String formatTime(int milliseconds) {
        int seconds = milliseconds / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;
        setWaitProgressBarVisibility(false);
        mSeekBar.setMax(mp.getDuration());
        if (mDurationText != null)
            mDurationText.setText(formatTime(mp.getDuration()));
        mPlayControl.setVisibility(View.VISIBLE);
        mp.start();
        mHandler.post(mUpdateSeekBar);
    }

    /**
     * At the end the toggle shows paused; play() then starts again from the beginning.
     */
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(mUpdateSeekBar);
        showPosition(mp.getDuration());
        mPlayBtn.setChecked(true);
    }

    /**
     * The player is dropped and the big play button offered again, so play() opens the file anew.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releaseMediaPlayer();
        setWaitProgressBarVisibility(false);
        mPlayControl.setVisibility(View.GONE);
        mBigPlayBtn.setVisibility(View.VISIBLE);
        return true;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.seekTo(progress);
            mCurrentPositionText.setText(formatTime(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
