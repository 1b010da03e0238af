/*
 * Builds the playback screen around a video surface driven by a VideoStream player. Around the
 * surface sit a play/pause toggle, a big play button, an upload/download button and a tab host
 * with video, photo and mobile list fragments. onCreateView wires these in a fixed order, and the
 * list views read the player and mDetailFetcher it creates through public fields. On pause the
 * player is paused, on stop the item lists are dropped, and on destroy the player is released.
 * Surface creation hands the holder to the player, and rotation hides the tabs in landscape and
 * recomputes the video size.
 */
package com.teltario.icam.playback;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.VideoViewCustom;
import com.teltario.icam.playback.bitmapfunUtil.ImageCache;
import com.teltario.icam.playback.bitmapfunUtil.ImageFetcher;
import com.teltario.icam.playback.fragment.MobileListFragment;
import com.teltario.icam.playback.fragment.PhotoListFragment;
import com.teltario.icam.playback.fragment.VideoListFragment;

import java.io.IOException;
import java.util.List;

public class PlaybackFragment extends Fragment implements SurfaceHolder.Callback, CompoundButton.OnCheckedChangeListener {
    private String TAG = "PlaybackFragment";
    
    /**
     * Cleared to null in onStop, so any code reading these lists must handle null once the
     * fragment has stopped.
     */
    public List<ObjectItem> photoListItems = null;
    public List<ObjectItem> videoListItems = null;
    
    private DisplayMetrics metrics;
    private View mMainView;
    private View mPlayControl;
    private View mBlockView;
    public View waitingBar;
    public VideoViewCustom mSurfaceView;
    private Button playbackBtn;
    private FragmentTabHost mTabHost;
    private String[] playbackText;
    public ImageButton mUpDownLoadButton;
    /**
     * Created in onCreateView; BaseListView reads it when its task starts, so it must exist before
     * any list row is clicked.
     */
    public VideoStream player;
    private Button mBigPlayBtn;
    
    /**
     * Sized from the video surface's layout params; BaseListView copies this reference in its
     * constructor.
     */
    public ImageFetcher mDetailFetcher;
    private static final String IMAGE_CACHE_THUMBS_DIR = "thumbs";
    private static final String IMAGE_CACHE_DETAIL_DIR = "detail";


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the device rotate freely while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mMainView = inflater.inflate(R.layout.playback_layout, container, false);
        mSurfaceView = (VideoViewCustom)mMainView.findViewById(R.id.idSurfaceView);
        playbackText = getResources().getStringArray(R.array.subplayback_array);
        mPlayControl = mMainView.findViewById(R.id.playcontrol);
        mBlockView = mMainView.findViewById(R.id.blockview);;
        waitingBar = mMainView.findViewById(R.id.waiting_bar);
        waitingBar.setVisibility(View.GONE);
        // The player must exist before setVideoStream and the setup calls after it, which all use
        // it.
        this.player = new VideoStream(getActivity());
        ToggleButton playBtn = (ToggleButton)mPlayControl.findViewById(R.id.play_media_btn);
        playBtn.setOnCheckedChangeListener(this);

        setVideoStream();
        setSurfaceViewClickListener();
        // Must run before setDetailFetcher, which sizes the fetcher from the layout params set
        // here.
        setSurfaceViewLayout();
        setUpDownLoadBtn();
        setPlaybackBtn();       
        setTabHostLayout();
        setDetailFetcher();
        
        SurfaceHolder sHolder = mSurfaceView.getHolder();
        // surfaceCreated gives this holder to the player once the surface exists.
        sHolder.addCallback(this);
        sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        return mMainView;
    }
    
    
    private void setVideoStream() {
        try {
            this.player.setSurfaceView(mSurfaceView);
            this.player.setBlockView(mBlockView);
            this.player.setSeekBar((SeekBar)mPlayControl.findViewById(R.id.seekBar),
                    (TextView) mPlayControl.findViewById(R.id.lblCurrentPosition), null);
            this.player.setPlayButtons((ToggleButton)mPlayControl.findViewById(R.id.play_media_btn),
                    (Button)mMainView.findViewById(R.id.playback_btn),
                    (ProgressBar)mMainView.findViewById(R.id.progressBar),
                    mMainView.findViewById(R.id.playcontrol));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Runs even if the wiring above threw, so the player always starts in its reset state.
        this.player.resetPlayerState("");
    }
    
    private void setSurfaceViewClickListener() {
        
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                player.pause();
            }
        });
    }
    
    
    private void setSurfaceViewLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (metrics.widthPixels < metrics.heightPixels) {
            // Portrait: keep the video at a 1080x612 aspect ratio
            int videoViewHeight = metrics.widthPixels * 612 / 1080;
            // On a 720 px wide screen, 720*612/1080 gives 408, so the view, the surface buffer and
            // the block view are all 720x408.
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(width, videoViewHeight));
            mSurfaceView.setDimensions(width, videoViewHeight);
            mSurfaceView.getHolder().setFixedSize(width, videoViewHeight);
            mBlockView.setLayoutParams(new RelativeLayout.LayoutParams(width, videoViewHeight));
        } else {
            // Landscape fills the parent, and the surface buffer is fixed at the full screen size.
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mSurfaceView.setDimensions(width, height);
            mSurfaceView.getHolder().setFixedSize(width, height);
            mBlockView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void setTabHostLayout(){
        mTabHost = (FragmentTabHost)mMainView.findViewById(R.id.playbackTabHost);
        // Tab contents are child fragments placed in the playbackRealtabcontent container.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.playbackRealtabcontent);
    
        // Each tab's tag is its title string, and FragmentTabHost uses that tag for the tab's
        // fragment, which setUpDownLoadBtn relies on. The string array needs at least three
        // entries.
        mTabHost.addTab(mTabHost.newTabSpec(playbackText[0]).setIndicator(
                createSubMenuIndicatorView(0, playbackText[0])), VideoListFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(playbackText[1]).setIndicator(
                createSubMenuIndicatorView(1, playbackText[1])), PhotoListFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(playbackText[2]).setIndicator(
                createSubMenuIndicatorView(2, playbackText[2])), MobileListFragment.class, null);
        
        // A tab switch resets the player with an empty path, so the new tab starts with nothing
        // loaded.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
          public void onTabChanged(String tabId) {
              if (null != player)
                  player.resetPlayerState("");
          }
        });
    }
    
    public void setPlayControlVisibility(boolean visibility) {
    	player.setPlayControlVisibility(visibility);
    }
    
    /**
     * Returns false when there is no player; otherwise returns whatever the player's reset
     * reports.
     */
    public boolean resetPlayerState(String path) {
        boolean isReset = false;
        
        if (null != this.player)
            isReset = this.player.resetPlayerState(path);
            
        return isReset;
    }
    
    private void setUpDownLoadBtn() {
        mUpDownLoadButton = (ImageButton)mMainView.findViewById(R.id.up_download_btn);
        mUpDownLoadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String curTag = mTabHost.getCurrentTabTag();
                // The current tab's fragment must implement OnPlayBackControlClickListener, or
                // this cast throws ClassCastException.
                OnPlayBackControlClickListener listener = (OnPlayBackControlClickListener) getChildFragmentManager().findFragmentByTag(curTag);
                listener.onUpDownLoadBtnClick();
            }
        });
    }
    
    private void setPlaybackBtn() {
        mBigPlayBtn = (Button) mMainView.findViewById(R.id.playback_btn);
        // Hidden at start; setVideoStream has already passed this same button to the player.
        mBigPlayBtn.setVisibility(View.GONE);
        mBigPlayBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                try {               
                    player.play();
                } catch (IOException e) {
                    // Playback errors are only logged here, while a missing device opens the
                    // device-not-found dialog.
                    Log.v(TAG, "IOException e:" + e);
                } catch (RemoteNotConnectedException e) {
                    ((MainActivity)getActivity()).showDeviceNotFoundDialog();
                } 
            }
        });
    }
    
    private View createSubMenuIndicatorView(int image_id, String titleText){
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the tab widget to get its layout params but not attached; addTab
        // attaches it as the tab indicator.
        TextView playbackIndicator = (TextView) inflater.inflate(R.layout.playback_indicator, mTabHost.getTabWidget(), false);
        playbackIndicator.setText(titleText);
        return playbackIndicator;
    }
    
    private void setDetailFetcher() {
        // Reads the sizes set by setSurfaceViewLayout, for example 720x408 on a 720 px wide
        // portrait screen.
        int mImageDetailWidth = mSurfaceView.getLayoutParams().width;
        int mImageDetailHeight = mSurfaceView.getLayoutParams().height;

        // Uses the thumbs cache directory, with a memory cache share of 0.25.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_THUMBS_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); 
        mDetailFetcher = new ImageFetcher(getActivity(), 
                mImageDetailWidth, mImageDetailHeight);
        // The cache is attached through the activity's fragment manager, not this fragment's child
        // manager.
        mDetailFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }
    
    
    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        if(player != null){
            // Pausing here stops playback while the screen is hidden.
            player.pause();
        }
        
    }
    
    @Override
    public void onStop() {
        super.onStop();
        videoListItems = null;
        photoListItems = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player != null){
            // The player is released at destroy and is only created again when onCreateView runs
            // again.
            player.release();
        }
    }


    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }



    public void surfaceCreated(SurfaceHolder holder) {
        // Uses mSurfaceView's holder, the same one this callback was registered on.
        this.player.setDisplay(mSurfaceView.getHolder());     
    }



    public void surfaceDestroyed(SurfaceHolder holder) {
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape gives the whole screen to video by hiding the tabs; the layout is then
            // recomputed for the new screen size.
            mTabHost.setVisibility(View.GONE);
        } else {
            mTabHost.setVisibility(View.VISIBLE);
        }
        setSurfaceViewLayout();
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means paused: checking the toggle pauses the player, and unchecking it plays.
        if (isChecked)
            player.pause();
        else {
            try {                   
                // On a missing device the toggle stays unchecked and the device-not-found dialog
                // opens.
                player.play();
            } catch (IOException e) {
                Log.v(TAG, "IOException e:" + e);
                // Setting the toggle back to checked calls this listener again with true, which
                // pauses the player.
                buttonView.setChecked(true);
            } catch (RemoteNotConnectedException e) {
                ((MainActivity)getActivity()).showDeviceNotFoundDialog();
            } catch (IllegalStateException e){
                Log.v(TAG, "IllegalStateException e:" + e);
                buttonView.setChecked(true);
            }
        }
    }
    
    public boolean canDeleteWork(String url){
        // Returns the fetcher's answer to cancelling the pending load for this key.
        return mDetailFetcher.cancelWork(url);
    }
}
