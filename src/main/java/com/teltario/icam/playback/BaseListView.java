/*
 * Shows playback items as a single-choice list: a row click marks that row with a check icon and
 * loads its item into the fragment's shared player. Each click cancels the previous loader task
 * and starts a PlayMediaThread. That task resets the player on the UI thread and hands it the
 * item's path in the background. It then signals the UI to show the loaded state, fetches the
 * detail bitmap through the fragment's ImageFetcher and draws it. The selected path is kept so the
 * adapter can redraw the check icon on recycled rows.
 */
package com.teltario.icam.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.playback.bitmapfunUtil.AsyncTask;
import com.teltario.icam.playback.bitmapfunUtil.ImageFetcher;

public class BaseListView extends ListView implements AdapterView.OnItemClickListener {	
    /**
     * Icon view last made visible; it is hidden on the next click, even if its row has since been
     * recycled.
     */
    private View mSelectedIconView = null;
    private int mSelectedPosition = -1;
    /**
     * Empty until the first click; the adapter compares each row's URL string with it to decide
     * whether to show the check icon.
     */
    private String mSelectedFilePathName = "";

    private ImageFetcher mDetailFetcher;
    private PlaybackFragment mPlaybackFragment;
    private OnPlayBackControlClickListener mOnUpDownLoadBtnClickListener;
    private PlayMediaThread mPlayTask;

    public BaseListView(Context context, PlaybackFragment fragment) {
        super(context);
        setDivider(getResources().getDrawable(R.drawable.divider_color_drawable));
        setDividerHeight(1);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
        mPlaybackFragment = fragment;
        // The fragment must have built its ImageFetcher before this list is created, because the
        // reference is copied here only once.
        mDetailFetcher = fragment.mDetailFetcher;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // mSelectedPosition starts at -1, for which getChildAt returns null, so the first click
        // has no earlier row to clear.
        View lastcheckView = l.getChildAt(mSelectedPosition);
        if(lastcheckView!=null){
            lastcheckView.findViewById(R.id.selected_btn).setVisibility(View.GONE);
        }
        if (mSelectedIconView!=null) {
            mSelectedIconView.setVisibility(View.GONE);
        }
        View newCheckView = v.findViewById(R.id.selected_btn);;
        newCheckView.setVisibility(View.VISIBLE);
        mSelectedIconView = newCheckView;
        mSelectedPosition = position;
        
        TextView titleView = (TextView)v.findViewById(R.id.playback_preview_title);
        Button btn = (Button) v.findViewById(R.id.deleted_btn);
        // The adapter tags each row's delete button with its ObjectItem, which is how the clicked
        // item is found here.
        ObjectItem objectItem = (ObjectItem) btn.getTag();
        mSelectedFilePathName = objectItem.mUrl.toString();
        
        // A task still loading an earlier click is cancelled, so its results never reach the
        // player. Both branches start the same task; only on API 11 and later is the thread pool
        // executor requested.
        if (mPlayTask != null)
            mPlayTask.cancel(false);
        mPlayTask = new PlayMediaThread(objectItem);
        if (Build.VERSION.SDK_INT >= 11)
            mPlayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else
            mPlayTask.execute(new Void[0]);
    }
        
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public String getSelectedFilePathName() {
        return mSelectedFilePathName;
    }
    
    class PlayMediaThread extends AsyncTask<Void, Void, Bitmap> {
        private ObjectItem objectItem;
        private VideoStream player;
        private String mIdentifier;
        
        PlayMediaThread(ObjectItem obj) {
            objectItem = obj;
            // Same key form as the adapter's thumbnail load: the URL string, a space, then the
            // time, so a time of 1500 gives the URL followed by " 1500".
            String name = obj.mUrl.toString() + " " + obj.mTime;
            mIdentifier = name;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            player = mPlaybackFragment.player;
            player.resetPlayerState("");
            player.setWaitProgressBarVisibility(true);
        }
        
        @Override
        protected Bitmap doInBackground(Void... params) {
            
            // Splitting on spaces and taking the first piece recovers the URL string, provided the
            // URL holds no space.
            String mPathName = mIdentifier.split(" ")[0];
            player.clickAndSetFileName(mPathName);
            
            // Runs onProgressUpdate on the UI thread before the slower bitmap fetch, so the loaded
            // UI shows while the image is still loading.
            publishProgress();

            Bitmap bitmap = mDetailFetcher.processBitmap(mIdentifier);
            return bitmap;
        }
        
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            player.setLoadedFinishUIVisibility();
            boolean isPhotoState = player.isPlayPhotoStatus();
            // In photo state the spinner stays up until onPostExecute, after the bitmap has been
            // drawn.
            if (!isPhotoState)
                 player.setWaitProgressBarVisibility(false);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            player.setWaitProgressBarVisibility(false);
            // A null bitmap leaves the canvas untouched; for an item marked deleted, the canvas is
            // cleared instead of drawn.
            if (bitmap != null) {
                if (!objectItem.isDelete) {
                    player.setBitmapOnCanvas(bitmap);
                } else
                    player.setBitmapOnCanvas(null);
            }
        }
        
    }        
}
