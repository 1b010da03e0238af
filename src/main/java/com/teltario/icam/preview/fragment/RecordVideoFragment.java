/*
 * Drives the video-recording tab. A tap on the record button picks the next step in the shared
 * DVRDevice.DEVICE_Action state and starts the inherited actionStart runnable on a new thread, and
 * doRunnable then checks the card and connection before issuing the start or stop command. Both
 * commands stop live view, send progress messages through sessionHandler and wrap the device call
 * between deviceInitialize and deviceUninitialize. Once the device reports completion, live view
 * is restarted. While recording, a java.util.Timer ticks once a second and hands each tick to the
 * handler, which advances an elapsed-seconds count shown in textTimeView; the WithoutCommand
 * methods update the UI for recording the device reports, sending no command.
 */
package com.teltario.icam.preview.fragment;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.DeviceNotFoundDialog;
import com.teltario.icam.R;
import com.teltario.icam.preview.PreviewFragment;
import com.teltario.icam.unit.RecordButton;
import com.teltario.icam.unit.TimeDisplay;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;

import java.util.Timer;
import java.util.TimerTask;

public class RecordVideoFragment extends MyFragment{
    /**
     * Holds the idle setting text while idle and the elapsed time while recording; stopTimer puts
     * the idle text back.
     */
    TextView textTimeView;
    private Timer mTimer;
    /**
     * Elapsed seconds: startTimer resets it to 0 and uiRunnable adds one per tick.
     */
    private int count = 0 ;
    /**
     * Created with the fragment, so ticks from the Timer thread are run on the looper of the
     * thread that built it before any view is touched.
     */
    private Handler handler = new Handler();
    private TimeDisplay time = new TimeDisplay();
    private PreviewFragment previewFragment;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View mainView = inflater.inflate(R.layout.preview_tab_content,container,false);
        textTimeView = (TextView) mainView.findViewById(R.id.setting_value);
        textTimeView.setVisibility(View.VISIBLE);
        textTimeView.setText(R.string.setting_value);
        imageButton = (RecordButton) mainView.findViewById(R.id.record_btn);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected button ignores taps, so a second tap cannot launch another command
                // while one is pending; this listener only selects it and never clears it.
                if(!imageButton.isSelected()) {
                    if(DVRDevice.isConnected()) {
                        imageButton.setSelected(true);
                        // NONE becomes START_RECORD, and START_RECORD becomes STOP_RECORD unless
                        // an emergency recording is on. In that case the action is left as it is
                        // and doRunnable reports the emergency instead.
                        if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.NONE) {
                            DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.START_RECORD;
                        } else if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.START_RECORD && !DVRDevice.isEmergencyStart ) {
                            DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.STOP_RECORD;
                        }
                        // Tabs are locked before the thread starts, so the mode cannot be switched
                        // while the command runs.
                        enableOtherTabs(false);
                        Thread thread = new Thread(actionStart);
                        thread.start();
                    }else {
                        DeviceNotFoundDialog deviceNotFoundFragment = DeviceNotFoundDialog.newInstance();
                        deviceNotFoundFragment.show(getActivity().getSupportFragmentManager(),"DeviceNotFound");
                    }
                }
            }
        });
        // Cached for the live-view calls in the command callbacks; enableOtherTabs and
        // enableVideoResolutionHint still look up the parent on each call.
        previewFragment = (PreviewFragment) getParentFragment();
        return mainView;
    }

    @Override
    protected void doRunnable() {
        // An emergency recording takes priority over any pending action: only the message is sent
        // and DEVICE_Action is not touched.
        if(DVRDevice.isEmergencyStart) {
            sessionHandler.sendEmptyMessage(MSG_EMERGENCY_RECORDING);
        }else {
            if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.START_RECORD) {
                // Checks run in the order card present, card not full, still connected. Each
                // failure resets the state through unlockRecordUI, posted to sessionHandler so the
                // tab change runs on that handler's thread.
                Boolean result = DVRDevice.checkSDCardIsInserted();
                if(!result) {
                    sessionHandler.sendEmptyMessage(MSG_Card_IS_NOT_INSERTED);
                    sessionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            unlockRecordUI();
                        }
                    });
                }else {
                    boolean isCardFull = DVRDevice.checkIsCardFull(getActivity());
                    if(isCardFull){
                        sessionHandler.sendEmptyMessage(MSG_Card_IS_Full);
                        sessionHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                unlockRecordUI();
                            }
                        });
                    }else {
                        if(DVRDevice.isConnected()) {
                            asyncStartRecord();
                        }else {
                            sessionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    unlockRecordUI();
                                }
                            });
                        }
                    }
                }
            } else if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.STOP_RECORD){
                asyncStopRecord();
            } else {
                // Any other action, such as NONE, only unlocks the UI.
                sessionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        unlockRecordUI();
                    }
                });
            }
        }
    }

    public void onResume() {
        super.onResume();
        // The SoundPool is built once and kept across resumes; maxStreams 2 lets the start and
        // stop clips sound at the same time.
        if(soundPool == null) {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
            start_id = soundPool.load(getActivity(), R.raw.video_record_start, 1);
            stop_id = soundPool.load(getActivity(), R.raw.video_record_stop, 1);
        }
        // If the device is still marked as recording, resuming restores the recording UI without
        // resending the start command.
        if(DVRDevice.DEVICE_Action==DVRDevice.ActionStatus.START_RECORD) {
            startRecordWithoutCommand();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        textTimeView.setVisibility(View.GONE);
        stopTimer();
    }

    private void asyncStartRecord(){
        final DeviceInterface device = DVRDevice.getDeviceInterface();
        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.START_RECORD;

        // Live view is stopped and tabs are locked on the handler's thread; MSG_START is queued
        // after this runnable, so the two are handled in that order.
        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                previewFragment.stopLiveView();
                enableOtherTabs(false);
            }
        });

        sessionHandler.sendEmptyMessage(MSG_START);

        // deviceUninitialize is called once asyncStartRecord returns, not from onComplete.
        DVRDevice.deviceInitialize();

        device.asyncStartRecord(new DeviceInterface.OnOperationCompleteListener() {
            @Override
            public void onComplete(final boolean result) {
                sessionHandler.sendEmptyMessage(MSG_COMMAND_FINISH);
                sessionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success turns on the start sound, the elapsed-time timer and the
                        // resolution hint; failure puts the action back to NONE and unlocks the
                        // tabs. In both cases live view is restarted from a second post, so it
                        // runs after this runnable finishes.
                        if(result){
                            sessionHandler.sendEmptyMessage(MSG_PLAY_START_SOUND);
                            textTimeView.setVisibility(View.VISIBLE);
                            startTimer();
                            enableVideoResolutionHint(true);
                        }else {
                            unlockRecordUI();
                        }
                        sessionHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                previewFragment.startLiveView();
                            }
                        });
                    }
                });
            }

            @Override
            public void onReturnInfo(ReturnInfo returnInfo) {

            }
        });

        DVRDevice.deviceUninitialize();
    }

    private void asyncStopRecord(){

        final DeviceInterface device = DVRDevice.getDeviceInterface();
        // The action goes to NONE before the stop command is sent, so onComplete's result does not
        // change it and the next tap starts a recording.
        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.NONE;

        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                previewFragment.stopLiveView();
                enableOtherTabs(true);
            }
        });

        sessionHandler.sendEmptyMessage(MSG_STOP);

        DVRDevice.deviceInitialize();

        device.asyncStopRecord(new DeviceInterface.OnOperationCompleteListener() {
            @Override
            public void onComplete(boolean result) {
                // The stop sound is queued whatever the result, while the start path plays its
                // sound only on success.
                sessionHandler.sendEmptyMessage(MSG_PLAY_STOP_SOUND);
                sessionHandler.sendEmptyMessage(MSG_COMMAND_FINISH);
                sessionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        previewFragment.startLiveView();
                    }
                });
            }

            @Override
            public void onReturnInfo(ReturnInfo returnInfo) {

            }
        });

        // The timer stops as soon as the command is sent rather than on confirmation; stopTimer
        // also resets the label text and hides the resolution hint.
        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                textTimeView.setVisibility(View.VISIBLE);
                stopTimer();
            }
        });

        DVRDevice.deviceUninitialize();

    }

    private void unlockRecordUI(){
        // The state reset comes before the parent check, so it still happens when the fragment has
        // no parent.
        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.NONE;
        if (getParentFragment() == null)
            return;
        enableOtherTabs(true);
    }

    public void performActionStop(){
        // Selecting the button makes the tap listener ignore taps. During an emergency recording
        // only the message is sent, and no stop command goes out.
        imageButton.setSelected(true);

        if(DVRDevice.isEmergencyStart){
            sessionHandler.sendEmptyMessage(MSG_EMERGENCY_RECORDING);
        }else {
            asyncStopRecord();
        }
    }

    private void enableOtherTabs(boolean enable){
        // The parent is cast to PreviewFragment; unlockRecordUI checks for a null parent before
        // calling this.
        PreviewFragment previewFragment = (PreviewFragment) getParentFragment();
        previewFragment.enableTabs(enable);
    }

    private void enableVideoResolutionHint(boolean enable){
        PreviewFragment previewFragment = (PreviewFragment) getParentFragment();
        previewFragment.enableVideoResolutionHint(enable);
    }

    /**
     * true restores the recording UI and false tears it down; neither case sends a device command.
     */
    public void notifyDeviceIsRecord(boolean isRecord){
        if(isRecord){
            startRecordWithoutCommand();
        }else {
            stopRecordWithoutCommand();
        }
    }

    public void startRecordWithoutCommand(){
        // Acts only while the action is START_RECORD: it restarts live view, hides the time label
        // and shows the resolution hint.
        if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.START_RECORD) {
            restartLiveView();
            sessionHandler.post(new Runnable() {
                @Override
                public void run() {
                    textTimeView.setVisibility(View.GONE);
                }
            });
            enableVideoResolutionHint(true);
        }
    }

    public void stopRecordWithoutCommand(){
        // Acts when the action is NONE or the connection is marked NO_CONNECTED. The second case
        // stops the timer even while the action still reads START_RECORD.
        if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.NONE || DVRDevice.DEVICE_Conn == DVRDevice.ConnStatus.NO_CONNECTED) {
            restartLiveView();
            stopTimer();
            sessionHandler.post(new Runnable() {
                @Override
                public void run() {
                    textTimeView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void restartLiveView(){
        // Stops live view now and starts it 1000 ms later, both on sessionHandler, so a second
        // passes between the two calls.
        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                previewFragment.stopLiveView();
            }
        });
        sessionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                previewFragment.startLiveView();
            }
        },1000);
    }

    private void startTimer(){
        // Cancels any earlier timer so that only one ticks. stopTimer also hides the resolution
        // hint, which asyncStartRecord turns back on right after this call.
        stopTimer();
        mTimer = new Timer();
        count = 0;
        mTimer.schedule(new TimerTask() {
            public void run() {
                updateUI();
            }
        }, 0 , 1000);

    }

    private void  stopTimer(){
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        // Removes ticks that were posted but have not run, so a late tick cannot overwrite the
        // reset text.
        handler.removeCallbacks(uiRunnable);
        enableVideoResolutionHint(false);
        textTimeView.setText(R.string.setting_value);
    }

    /**
     * Runs on the Timer thread and only posts to the handler, so that views are changed on the
     * handler's thread.
     */
    private void updateUI() {
        handler.post(uiRunnable);
    }

    Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            // Counting inside the posted runnable rather than in the TimerTask means count is only
            // changed on the handler's thread.
            count++;
            time.setSecond(count);
            textTimeView.setText(time.toString());
        }
    };
}
