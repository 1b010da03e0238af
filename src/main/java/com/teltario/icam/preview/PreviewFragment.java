/*
 * Runs the live preview screen for a connected DVR: a video area that plays the device's RTSP
 * stream, a four-tab host of capture modes, and overlay hints for resolution, time lapse and
 * photos. Live view is started by a posted startLiveView on resume and after rotation; it shows a
 * spinner and locks the tabs and record button until the stream's loading callback posts
 * startLiveViewFinish. Tab clickability is rebuilt by enableTabs from DVRDevice.DEVICE_Action, and
 * updateDevicePage keeps the tabs and child fragments in step with that action. An idle countdown,
 * restarted by touches and page updates, shows the activity's offline warning and 30 seconds later
 * stops the stream and releases the device; timer threads post back through one handler for all UI
 * work.
 */
package com.teltario.icam.preview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.DVRDevice.ActionStatus;
import com.teltario.icam.ICamApp;
import com.teltario.icam.MainActivity;
import com.teltario.icam.R;
import com.teltario.icam.preview.fragment.OneShotFragment;
import com.teltario.icam.preview.fragment.PhotoBurstFragment;
import com.teltario.icam.preview.fragment.RecordVideoFragment;
import com.teltario.icam.preview.fragment.TimeLapseFragment;
import com.teltario.icam.settings.PreferenceUtils;
import com.teltario.icam.unit.RecordButton;
import com.teltario.myffrtsp.RTSPEventCB;
import com.lantanex.device.hardware.LantanexCR38;

import java.util.Timer;
import java.util.TimerTask;

public class PreviewFragment extends Fragment{
    private FragmentTabHost mTabHost; 
    private FrameLayout mSurfaceView;
    private FFSurfaceView mffSurfaceView;
    private ProgressBar mSpinner;
    /**
     * Guards against stacking a second stream view: startLiveView builds an FFSurfaceView only
     * while this is false, and stopLiveView resets it so the next start creates a fresh one.
     */
    private boolean isPlayLiveView = false;
    private String TAG = "PreviewFragment";
    /**
     * Timer tasks and the stream callback post through this handler so their view changes run on
     * the thread that created the fragment.
     */
    private Handler handler = new Handler();
    /**
     * mBlockSurfaceView covers the video area while the stream loads or after a disconnect and
     * gets the same layout params as the video frame.
     */
    private View mBlockView, mBlockSurfaceView;
    private ImageView mFlashLight;
    private TextView speedText, rpmText;
    private int displayMode;
    
    private TextView mVideoInform;
    private View mHintInform;

    
    /**
     * Holds the last recording warning dialog so repeated tab taps open at most one at a time.
     */
    private Dialog warningInRecordDialog;
    /**
     * Screen width in pixels, divided evenly among the tab indicators.
     */
    private int mWidth;
    private PowerManager.WakeLock wakeLock;
    /**
     * Blink timer for the red dot; replaced on every startRedDot because a cancelled Timer cannot
     * be scheduled again.
     */
    private Timer mTimer;
    /**
     * Idle timer: schedules the offline warning and, once it fires, also the 30 second dismiss
     * task.
     */
    private Timer mCountDownTimer = new Timer();
    
    /**
     * Tab labels, which also serve as the tab tags, so mSubPreViewText[n] finds the child fragment
     * of tab n.
     */
    private String[] mSubPreViewText;
    
    private Button mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the window rotate freely; layout for each orientation is rebuilt in
        // onConfigurationChanged.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        PreviewMainLayout mainView = (PreviewMainLayout) inflater.inflate(R.layout.preview_layout, container, false);
        // The layout reports touches it intercepts, before its children see them, so any touch on
        // the screen counts as activity and pushes the idle disconnect back while a device is
        // connected.
        mainView.setOnInterceptTouchEvent(new OnInterceptTouchEvent() {
            
            @Override
            public void onTouch() {
                if(DVRDevice.isConnected()) { 
                    reStartCountDownTimer();
                }
            }
        });
        
        mBlockView = mainView.findViewById(R.id.blockview);
        String model = Build.MODEL;
        // Must be looked up before setSurfaceView, which sets its layout params along with the
        // video frame's.
        mBlockSurfaceView = mainView.findViewById(R.id.blocSurfaceView);
        mSpinner = (ProgressBar)mainView.findViewById(R.id.progressBar);
        setSurfaceView(mainView);
        // Runs after setSurfaceView because createIndicatorView divides mWidth, which
        // setSurfaceView sets, among the tabs.
        setTabHost(mainView);
        displayMode = getResources().getConfiguration().orientation;
        

        speedText = (TextView)mainView.findViewById(R.id.speedtext);
        rpmText = (TextView)mainView.findViewById(R.id.engine_rpm);
        
        
        mVideoInform = (TextView)mainView.findViewById(R.id.video_inform);
        mFlashLight = (ImageView)mainView.findViewById(R.id.flash_light_red);
        mHintInform = mainView.findViewById(R.id.hint_inform);
        return mainView;
    }
    
    /**
     * Sizes the video frame to full width with a 1080:612 width-to-height ratio; for a 720 pixel
     * wide screen the height is 720 * 612 / 1080 = 408 pixels.
     */
    private void setSurfaceView(View view){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mWidth = displayMetrics.widthPixels;
        int videoViewHeight = (displayMetrics.widthPixels * 612)/1080;
        mSurfaceView = (FrameLayout)view.findViewById(R.id.idSurfaceView );
        RelativeLayout.LayoutParams vl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight);
        mSurfaceView.setLayoutParams(vl);
        mBlockSurfaceView.setLayoutParams(vl);
    }

    /**
     * The start is posted to the video frame so it runs after the frame is attached and laid out.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        if(mSurfaceView != null){
            mSurfaceView.post(new Runnable() {
                
                @Override
                public void run() {
                    startLiveView();
                }
            });
            
        }
        reStartCountDownTimer();
    }
    
    
    /**
     * Pending restart and finish runnables are removed first so neither touches the UI or builds a
     * stream after it is torn down; stopping the countdown also dismisses any offline warning.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(startLiveViewFinish);
        stopLiveView();
        stopCountDownTimer();
        
    }
    
    /**
     * Only acts while connected: keeps the screen on and, when no stream is playing, covers the
     * video, shows the spinner, locks tabs and record button, and attaches a new FFSurfaceView for
     * the device's live URL. The UI stays locked until the stream reports finishLoading. When
     * disconnected, it only clears the keep-screen-on flag.
     */
    public void startLiveView(){
        if(DVRDevice.isConnected()) { 
            wakeLockAcquire();
            Log.v(TAG, TAG + ":" + this + " isPlayLiveView:" + isPlayLiveView);
            if(!isPlayLiveView){
                mSpinner.setVisibility(View.VISIBLE);
                mBlockSurfaceView.setVisibility(View.VISIBLE);
                enableAllUI(false);
                isPlayLiveView = true;
                mffSurfaceView = new FFSurfaceView(getActivity() , "rtsp://" + LantanexCR38.ADDRESS + "/live");
                mSurfaceView.addView(mffSurfaceView);
                mffSurfaceView.setRTSPEventCB(new RTSPEventCB(){
                    @Override
                    public void finishLoading() {
                        // Posted through the handler so the unlock and tab switch run on the
                        // handler's thread.
                        handler.post(startLiveViewFinish);
                    }
                });
            }   
            isPlayLiveView = true;
        }else{
            wakeLockRelease();
        }
    }
    
    /**
     * Unlocks everything first, then relocks the tabs if the device is already recording (tab 3)
     * or time-lapsing (tab 2), so the later enableTabs(false) wins. The cover stays up when the
     * device dropped during loading; otherwise the app is asked to refresh the device file list.
     */
    Runnable startLiveViewFinish = new Runnable() {
        
        @Override
        public void run() {
            Log.v(TAG, "startLiveViewFinish");
            enableAllUI(true);
            if(!DVRDevice.isConnected()) { 
                mSpinner.setVisibility(View.GONE);
            }else{
                mSpinner.setVisibility(View.GONE);
                mBlockSurfaceView.setVisibility(View.GONE);
                if(DVRDevice.DEVICE_Action == ActionStatus.START_RECORD){
                    mTabHost.setCurrentTab(3);
                    enableTabs(false);
                    enableButton(true);
                }else if(DVRDevice.DEVICE_Action == ActionStatus.START_TIME_LAPSE){
                    mTabHost.setCurrentTab(2);
                    enableTabs(false);
                    enableButton(true);
                }
                
                // Guarded because the fragment may have been detached from its activity by the
                // time this posted runnable runs.
                if(getActivity()!=null) ((ICamApp) getActivity().getApplicationContext()).doFetchFileListTask();
            }
        }
    };
    
    
    /**
     * Delayed restart posted by restartLiveView; onStop removes it so it cannot fire after the
     * fragment stops.
     */
    Runnable runnable = new Runnable() {
        
        @Override
        public void run() {
            startLiveView();
        }
    };
    
    
    /**
     * Reconciles the tabs with DVRDevice.DEVICE_Action. When the shown tab is record (3) or time
     * lapse (2) and the action belongs to that mode or is NONE, its child fragment is told whether
     * the device is busy and the tabs are locked or unlocked to match. Otherwise a device that
     * started recording or time lapse forces its tab to show with tabs locked. Any other action
     * leaves the tabs alone. Each call while connected restarts the idle countdown.
     */
    public void updateDevicePage(){

        // Sync the tab state with DEVICE_Action, locking the tabs while the DVR records
        if(mTabHost.getCurrentTab() == 3 && (DVRDevice.DEVICE_Action == ActionStatus.START_RECORD || DVRDevice.DEVICE_Action == ActionStatus.STOP_RECORD || DVRDevice.DEVICE_Action == ActionStatus.NONE) ) {
            // The fragment is found by the current tab's tag; if none is attached under it, the
            // branch does nothing.
            String curTag = mTabHost.getCurrentTabTag();
            RecordVideoFragment recordVideoFragment = (RecordVideoFragment) getChildFragmentManager().findFragmentByTag(curTag);
            if(recordVideoFragment != null){
                if(DVRDevice.DEVICE_Action == ActionStatus.START_RECORD){
                    enableTabs(false);
                    recordVideoFragment.notifyDeviceIsRecord(true);
                }else{
                    enableTabs(true);
                    recordVideoFragment.notifyDeviceIsRecord(false);
                }
            }
        }else if(mTabHost.getCurrentTab() == 2 && (DVRDevice.DEVICE_Action == ActionStatus.START_TIME_LAPSE || DVRDevice.DEVICE_Action == ActionStatus.STOP_TIME_LAPSE || DVRDevice.DEVICE_Action == ActionStatus.NONE) ) {
            String curTag = mTabHost.getCurrentTabTag();
            TimeLapseFragment timeLapseFragment = (TimeLapseFragment) getChildFragmentManager().findFragmentByTag(curTag);
            if(timeLapseFragment != null){
                if(DVRDevice.DEVICE_Action == ActionStatus.START_TIME_LAPSE){
                    enableTabs(false);
                    timeLapseFragment.notifyDeviceIsTimeLapse(true);
                }else{
                    enableTabs(true);
                    timeLapseFragment.notifyDeviceIsTimeLapse(false);
                }
            }
        }else if(DVRDevice.DEVICE_Action == ActionStatus.START_RECORD) {
            
            // Recording began while another tab was showing: tabs are locked before switching so
            // the user cannot leave the record tab.
            enableTabs(false);
            enableButton(true);
            mTabHost.setCurrentTab(3);
        }else if(DVRDevice.DEVICE_Action == ActionStatus.START_TIME_LAPSE) {
            
            enableTabs(false);
            enableButton(true);
            mTabHost.setCurrentTab(2);
        }
        if(DVRDevice.isConnected()) { 
            reStartCountDownTimer();
        }
    }
    
    /**
     * Only acts when the photo burst tab (index 1) is showing, unlocking that fragment's burst
     * controls found by the current tab tag.
     */
    public void stopPhotoBurstIfCardFull(){
        
        if(mTabHost.getCurrentTab() == 1){
            String curTag = mTabHost.getCurrentTabTag();
            PhotoBurstFragment photoBurstFragment = (PhotoBurstFragment) getChildFragmentManager().findFragmentByTag(curTag);
            photoBurstFragment.unlockPhotoBurstUI();
        }

    }
    
    
    public void restartLiveView(){

        handler.post(new Runnable() {
            
            @Override
            public void run() {
            }
        });
        // startLiveView runs 2000 ms later through the shared runnable, which onStop can cancel.
        handler.postDelayed(runnable, 2000);
    }
    

    /**
     * Hides the spinner and unlocks tabs and button without touching the stream or the video
     * cover.
     */
    public void reStopLiveView(){
        mSpinner.setVisibility(View.GONE);
        enableAllUI(true);
    }

    /**
     * Clears keep-screen-on and, only while playing, stops the stream and detaches its view; the
     * flag is reset either way so the next startLiveView builds a new view.
     */
    public void stopLiveView(){
        Log.v(TAG, "stopLiveView");
        wakeLockRelease();
        DVRDevice.getDeviceInterface();
        if(isPlayLiveView){
            if(mffSurfaceView != null){
                mffSurfaceView.stopStreaming();
                mSurfaceView.removeView(mffSurfaceView);
            }
        }
        isPlayLiveView = false;
    }
    
   
    /**
     * Tab order fixes the indices used across this class: 0 one shot, 1 photo burst, 2 time lapse,
     * 3 video recording. The label array needs at least four entries because its entries become
     * the tab tags.
     */
    private void setTabHost(View view){
        mTabHost = (FragmentTabHost) view.findViewById(R.id.subTabHost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.subrealtabcontent);
        mSubPreViewText = getResources().getStringArray(R.array.subpreview_array);

        // Set up tabs
        mTabHost.addTab(
                mTabHost.newTabSpec(mSubPreViewText[0]).setIndicator(createIndicatorView(0)),
                
                OneShotFragment.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec(mSubPreViewText[1]).setIndicator(createIndicatorView(1)),
                PhotoBurstFragment.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec(mSubPreViewText[2]).setIndicator(createIndicatorView(2)),
                TimeLapseFragment.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec(mSubPreViewText[3]).setIndicator(createIndicatorView(3)),
                RecordVideoFragment.class, null);
        
    }
    
    /**
     * Tabs are never disabled as views; each tab's click listener is replaced instead. With flag
     * true every tab selects itself. With flag false every tab ignores clicks, except that while
     * recording, taps on tabs 0 to 2 open a recording warning. For example, with START_TIME_LAPSE,
     * tabs 0, 1 and 3 hit the time lapse branch and tab 2 falls to the final else, both doing
     * nothing. The activity's own tab host is switched to match.
     */
    public void enableTabs(boolean flag ){
        
        Log.v(TAG, "enableTabs:" + flag);
        if(flag){
            for(int i = 0 ; i < mTabHost.getTabWidget().getTabCount() ; i ++){
                final int index = i;
                mTabHost.getTabWidget().getChildTabViewAt(i)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTabHost.setCurrentTab(index); 
                    } 
                });
            }
        }else{
            for(int i = 0 ; i < mTabHost.getTabWidget().getTabCount() ; i ++){
                final int index = i;
                
            if(DVRDevice.DEVICE_Action == ActionStatus.START_RECORD && index == 3){
                    mTabHost.getTabWidget().getChildTabViewAt(i)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            }else if(DVRDevice.DEVICE_Action == ActionStatus.START_RECORD && (index == 0 || index == 1 || index == 2)){
                mTabHost.getTabWidget().getChildTabViewAt(i)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        // A new dialog opens only when none has been shown or the last one is
                        // closed; the emergency variant is chosen while DVRDevice.isEmergencyStart
                        // is set.
                        if(warningInRecordDialog == null || !warningInRecordDialog.isShowing()){
                            if(DVRDevice.isEmergencyStart){
                                showEMRGWarningDialog();
                            }else{
                                showWarningDialog();
                            }
                        }
                    }
                });
            }else if(DVRDevice.DEVICE_Action == ActionStatus.START_TIME_LAPSE && (index == 0 || index == 1 || index == 3) ){
                mTabHost.getTabWidget().getChildTabViewAt(i)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }else if(DVRDevice.DEVICE_Action == ActionStatus.PHOTO_BURST && (index == 2 || index == 0 || index == 3) ){
                mTabHost.getTabWidget().getChildTabViewAt(i)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                    }
                });
            }else if(DVRDevice.DEVICE_Action == ActionStatus.ONE_SHOT && (index == 1 || index == 2 || index == 3) ){
                mTabHost.getTabWidget().getChildTabViewAt(i)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                    }
                });
            }else{
                mTabHost.getTabWidget().getChildTabViewAt(i)
                .setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            }
            
        }
        
        // Skipped when the fragment is detached, since the activity's tab host cannot be reached
        // then.
        if(getActivity() !=null) ((MainActivity)getActivity()).setTabHostEnable(flag);
    }
    
    /**
     * Confirm stops recording through the record tab's fragment, but only if DEVICE_Action is
     * still START_RECORD when it is pressed; cancel just closes. The body is a text view inflated
     * from a list item layout.
     */
    private void showWarningDialog(){
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom );
        TextView mDeleteText = (TextView) getActivity().getLayoutInflater()
                .inflate(R.layout.playback_download_list_item, null);
        String showDeleteDialog = getResources().getString(R.string.warning_in_recording);
        mDeleteText.setText(showDeleteDialog);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(DVRDevice.DEVICE_Action == ActionStatus.START_RECORD) stopRecordWithCommand();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, 
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setView(mDeleteText);
        warningInRecordDialog = builder.create();
        warningInRecordDialog.show();
        
    }
    
    /**
     * Emergency variant: its only button closes the dialog and leaves the recording running.
     */
    public void showEMRGWarningDialog(){
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom );
        TextView mDeleteText = (TextView) getActivity().getLayoutInflater()
                .inflate(R.layout.playback_download_list_item, null);
        String showDeleteDialog = getResources().getString(R.string.emrg_warning_in_recording);
        mDeleteText.setText(showDeleteDialog);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setView(mDeleteText);
        warningInRecordDialog = builder.create();
        warningInRecordDialog.show();
        
    }
    
    
    /**
     * Finds the record fragment by tab 3's tag; when none is in the child fragment manager nothing
     * happens.
     */
    public void stopRecordWithCommand(){
            RecordVideoFragment recordVideoFragment = (RecordVideoFragment) getChildFragmentManager().findFragmentByTag(mSubPreViewText[3]);
            if(recordVideoFragment != null)
                recordVideoFragment.performActionStop();
    }
    
    /**
     * Same lookup for the time lapse fragment under tab 2's tag.
     */
    public void stopTimeLapseWithCommand(){
        TimeLapseFragment timeLapseFragment = (TimeLapseFragment) getChildFragmentManager().findFragmentByTag(mSubPreViewText[2]);
        if(timeLapseFragment != null)
            timeLapseFragment.performActionStop();
}
    
    /**
     * Showing the hint also restarts the red dot blink from a fresh timer; hiding stops it,
     * leaving the dot in whatever state its last toggle set.
     */
    public void enableVideoResolutionHint(boolean Setting){
        if(Setting){
            setVideoInformation(true);
            stopRedDot();
            startRedDot();
        }else{
            setVideoInformation(false); 
            stopRedDot();
        }
    }
    
    /**
     * The time lapse hint uses the same container and blinking dot but keeps the resolution text
     * hidden.
     */
    public void enableTimeLapseHint(boolean Setting){
        if(Setting){
            mHintInform.setVisibility(View.VISIBLE);
            mVideoInform.setVisibility(View.GONE);
            stopRedDot();
            startRedDot();
        }else{
            mHintInform.setVisibility(View.GONE);
            mVideoInform.setVisibility(View.GONE);
            stopRedDot();
        }
    }
    
    /**
     * The photo hint shows the dot steadily, without starting the blink timer.
     */
    public void enableTakePhotoHint(boolean isShowing){
        if(isShowing){
            mHintInform.setVisibility(View.VISIBLE);
            mFlashLight.setVisibility(View.VISIBLE);
        }else{
            mHintInform.setVisibility(View.GONE);
            mFlashLight.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Looks for the record button inside the current tab's content; tabs whose layout has none are
     * left untouched.
     */
    private void enableButton(boolean flag){
        final RecordButton btn = (RecordButton)mTabHost.findViewById(R.id.subrealtabcontent).findViewById(R.id.record_btn);
        if (btn != null) {
            btn.setClickable(flag);
        }
    }
    
    
    /**
     * Shows only the first space-separated word of the saved resolution setting; for example
     * "1920x1080 30fps" displays as "1920x1080".
     */
    private void setVideoInformation(boolean isShowing){
        String videoResolution = "";
        if(isShowing){
            mHintInform.setVisibility(View.VISIBLE);
            mVideoInform.setVisibility(View.VISIBLE);
            videoResolution = PreferenceUtils.getVideoResolution(getActivity().getPreferences(Context.MODE_PRIVATE)) ;
            String[] videoResolutionArray = videoResolution.split(" ");
            videoResolution = videoResolutionArray[0];
            mVideoInform.setText(videoResolution);
        }else{
            mHintInform.setVisibility(View.GONE);
            mVideoInform.setVisibility(View.GONE);
            
        }
    }
    
    /**
     * Tabs and the record button are always locked and unlocked together here.
     */
    private void enableAllUI(boolean flag){
        enableTabs(flag);
        enableButton(flag);
    }
    
    
    
    /**
     * The first toggle runs at once and then every 1000 ms; stopping first keeps a single blink
     * timer alive, and each tick is posted to the handler so the view changes off the timer
     * thread.
     */
    private void startRedDot(){

        stopRedDot();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateUI();
            }
        }, 0, 1000);
        
    }
    
    private void stopRedDot(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer.purge();
        }
        // Also drops toggles already queued on the handler, so no blink lands after the timer is
        // cancelled.
        handler.removeCallbacks(uiRunnable);
    }

    private void updateUI(){
        handler.post(uiRunnable);
    }
    // Blinks the red dot by toggling its visibility
    Runnable uiRunnable = new Runnable() {
        
        @Override
        public void run() {
            
            // GONE and INVISIBLE both count as hidden, so a dot starting GONE becomes VISIBLE on
            // the first tick and then alternates each second, giving a two second blink cycle.
            if(mFlashLight.getVisibility() == View.INVISIBLE || mFlashLight.getVisibility() == View.GONE ){
                mFlashLight.setVisibility(View.VISIBLE);
            }else{
                mFlashLight.setVisibility(View.INVISIBLE);
            }
        }
    };
    
    // Shows the offline warning after 29.5 minutes without interaction
    public void reStartCountDownTimer(){
        // The old timer is cancelled, which also dismisses any warning on screen, and a new one is
        // created because a cancelled Timer cannot take new tasks.
        stopCountDownTimer();
        // 29 * 60 * 1000 + 30 * 1000 = 1,770,000 ms; with the 30,000 ms warning that follows, an
        // idle connection is released after 1,800,000 ms, thirty minutes in all.
        long start = 29 * 60 * 1000 + 30 * 1000;
        mCountDownTimer = new Timer();
        mCountDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(offLineWarningMessageShow);
            }
        }, start);
    }
    /**
     * Besides cancelling the timer and pending show and dismiss runnables, this closes the
     * activity's offline warning dialog, so any touch during the warning clears it.
     */
    private void stopCountDownTimer(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer.purge();
        }
        handler.removeCallbacks(offLineWarningMessageShow);
        handler.removeCallbacks(offLineWarningMessageDismiss);
        ((MainActivity)getActivity()).dismissOffLineWarningDialog();
    }
    
    Runnable offLineWarningMessageShow = new Runnable() {
        @Override
        public void run() {
            
            startOfflineWarningMessageShow();
        }
    };
    
    /**
     * Runs only while connected: shows the warning and schedules the dismiss on the same idle
     * timer, which is still live because a one-shot task does not cancel it. A
     * reStartCountDownTimer within the 30,000 ms window cancels that dismiss.
     */
    private void startOfflineWarningMessageShow(){
        long start = 30 * 1000;
        if(DVRDevice.isConnected()){
            ((MainActivity)getActivity()).showOffLineWarningDialog();
            mCountDownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(offLineWarningMessageDismiss);
                }
            }, start);
        }
    }
    
    /**
     * Warning ran out without interaction: the stream is stopped, the video covered and the device
     * released.
     */
    Runnable offLineWarningMessageDismiss = new Runnable() {
        @Override
        public void run() {
            
            stopLiveView();
            mBlockSurfaceView.setVisibility(View.VISIBLE);
            disconnectDVR();
        }
    }; 
    
    
    /**
     * Releases the device under this fragment's tag, clears the activity's flash light indicator
     * and resyncs the tabs through updateDevicePage.
     */
    private void disconnectDVR(){
        if(DVRDevice.isConnected()) { 
            DVRDevice.release("PreviewFragment");
            ((MainActivity)getActivity()).changeFlashLight(null);
            updateDevicePage(); //Sync TAB layout page & data
        }

    }
    
    /**
     * Each indicator is one quarter of the screen width for four labels, 270 pixels on a 1080
     * pixel screen, with the mode's icon drawn above the text; an index outside 0 to 3 gets no
     * icon.
     */
    private View createIndicatorView(int index) {
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TextView tabIndicator =
                (TextView) inflater.inflate(R.layout.preview_tab_indicator, mTabHost.getTabWidget(), false);
        final int iconHeight =
                getActivity().getResources().getDimensionPixelSize(R.dimen.preview_indicator_height);
        tabIndicator.setText(mSubPreViewText[index]);
        tabIndicator.setHeight(iconHeight);
        tabIndicator.setWidth(mWidth/mSubPreViewText.length);
        Drawable drawable = null;
        switch (index) {
        case 0:
            drawable = getResources().getDrawable(R.drawable.camera_img);
            break;
            
        case 1:
            drawable = getResources().getDrawable(R.drawable.photoburst_img);
            break;
            
        case 2:
            drawable = getResources().getDrawable(R.drawable.timelapse_img);
            break;
            
        case 3:
            drawable = getResources().getDrawable(R.drawable.video_recorder_img);
            break;
    
        default:
            break;
        }
        tabIndicator.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        return tabIndicator;
    }
    
    /**
     * Both orientations follow the same steps: stop the stream, restart the idle countdown, ask
     * the activity to retry when disconnected, cover the video, resize, and post startLiveView so
     * the new size is laid out before the stream view is added.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the tabs and sizes the video frame and cover to the full display.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            stopLiveView();
            reStartCountDownTimer();

            if(!DVRDevice.isConnected())
            {
                if(getActivity()!=null) ((MainActivity) getActivity()).doRetryClick();
            }
            mBlockSurfaceView.setVisibility(View.VISIBLE);
            mTabHost.setVisibility(View.GONE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            RelativeLayout.LayoutParams vl = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
            mSurfaceView.setLayoutParams(vl);
            mBlockSurfaceView.setLayoutParams(vl);
            mSurfaceView.post(new Runnable() {
                
                @Override
                public void run() {
                    startLiveView();
                }
            });
        }else{
            // Portrait restores the tabs and the full-width 1080:612 frame, recomputing mWidth
            // from the current display width.
            stopLiveView();
            reStartCountDownTimer();
            if(!DVRDevice.isConnected())
            {
                if(getActivity()!=null) ((MainActivity) getActivity()).doRetryClick();
            }
            mBlockSurfaceView.setVisibility(View.VISIBLE);
            mTabHost.setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            mWidth = displayMetrics.widthPixels;
            int videoViewHeight = (displayMetrics.widthPixels * 612)/1080;
            RelativeLayout.LayoutParams vl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight);
            mSurfaceView.setLayoutParams(vl);
            mBlockSurfaceView.setLayoutParams(vl);
            mSurfaceView.post(new Runnable() {
                
                @Override
                public void run() {
                    startLiveView();
                }
            });
        }
    }
    
    /**
     * Keeps the screen on through the window flag, which holds only while this activity's window
     * is visible; skipped when detached.
     */
    private void wakeLockAcquire(){
        if(getActivity() != null)
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
    }
    
    private void wakeLockRelease(){
        if(getActivity() != null)
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
    }
    
    
    /**
     * Sets the overlay text as given; no formatting is applied here.
     */
    public void setSpeedText(String speed){
        speedText.setText(speed);
    }

    
    public void setRpmText(String rpm){
        rpmText.setText(rpm);
    }
    
    /**
     * The visibility constant is applied to the speed and engine RPM texts together.
     */
    public void enableTextVisibility(int visibility){
        speedText.setVisibility(visibility);
        rpmText.setVisibility(visibility);
    }
}
