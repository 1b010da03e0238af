/*
 * Drives the time-lapse tab. The label shows the interval setting, and a tap moves
 * DVRDevice.DEVICE_Action between NONE, START_TIME_LAPSE and STOP_TIME_LAPSE before starting the
 * inherited actionStart runnable on a new thread; doRunnable then checks the card and sends the
 * command. Starting and stopping both call asyncSwitchTimeLapse between deviceInitialize and
 * deviceUninitialize, and results and tab locking are routed through sessionHandler. Listeners
 * registered in onStart and removed in onStop report photo counts and time-lapses the device
 * starts or stops, and each hands its work to the handler. The photo count shown comes from the
 * device callback rather than from a local clock.
 */
package com.teltario.icam.preview.fragment;

import android.content.SharedPreferences;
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
import com.teltario.icam.settings.PreferenceUtils;
import com.teltario.icam.unit.RecordButton;
import com.teltario.icam.unit.TimeDisplay;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.setting.TimeLapseSetting;

import java.util.List;
import java.util.Timer;

public class TimeLapseFragment extends MyFragment {
    TextView textTimeView;
    RecordButton recordButton;
    int count;
    /**
     * Seconds between photos read from the device setting, or 0 for a setting that is not
     * recognized.
     */
    private float interval = 0;
    private Timer timer;
    private Handler handler = new Handler();
    private TimeDisplay time = new TimeDisplay();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.preview_tab_content, container, false);
        textTimeView = (TextView) mainView.findViewById(R.id.setting_value);
        textTimeView.setVisibility(View.VISIBLE);

        // When connected, the device setting's string is matched against the three known settings
        // and the matching short label is shown; for example the EVERY_30_SECONDS string gives
        // "1p/30s", and with no match the label keeps its layout text. When offline, the value
        // saved in the activity's preferences is shown instead.
        if(DVRDevice.isConnected()){
            String value = DVRDevice.getDeviceInterface().getTimeLapseSetting().toString();
            String[] options = {"1p/5s","1p/30s","1p/1m"};
            String[] systemOptions = {TimeLapseSetting.EVERY_5_SECONDS.toString(),TimeLapseSetting.EVERY_30_SECONDS.toString(),TimeLapseSetting.EVERY_1_MINUTE.toString()};
            for (int i =0; i < options.length; i++) {
                if(value.equals(systemOptions[i])){
                    textTimeView.setText(options[i]);
                }
            }
        }else {
            SharedPreferences settingPreferences = getActivity().getPreferences(this.getActivity().MODE_PRIVATE);
            String value = PreferenceUtils.getTimeLapse(settingPreferences);
            textTimeView.setText(value);
        }


        imageButton = (RecordButton) mainView.findViewById(R.id.record_btn);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected button ignores taps; this listener only selects it and never clears
                // it.
                if(!imageButton.isSelected()) {
                    if(DVRDevice.isConnected()) {
                        imageButton.setSelected(true);
                        // NONE becomes START_TIME_LAPSE and START_TIME_LAPSE becomes
                        // STOP_TIME_LAPSE. Any other action is left unchanged, and with a card
                        // present doRunnable then only re-enables the tabs.
                        if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.NONE) {
                            DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.START_TIME_LAPSE;
                        }else if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.START_TIME_LAPSE ) {
                            DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.STOP_TIME_LAPSE;
                        }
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
        return mainView;
    }

    @Override
    protected void doRunnable() {

        // The card check runs before the action is looked at, so a missing card also blocks a stop
        // and resets the action to NONE through unlockTimeLapseUI.
        Boolean result = DVRDevice.checkSDCardIsInserted();
        if(!result) {
            sessionHandler.sendEmptyMessage(MSG_Card_IS_NOT_INSERTED);
            sessionHandler.post(new Runnable() {
                @Override
                public void run() {
                    unlockTimeLapseUI();
                }
            });
        }else {
            DeviceInterface device = DVRDevice.getDeviceInterface();
            // Start is sent only if the device is not already running a time-lapse. If one is
            // running, a START_TIME_LAPSE action falls to the last branch and only unlocks the
            // tabs.
            if(!device.isTimelapseRunning() && DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.START_TIME_LAPSE) {
                if(device.isCardFull()){
                    sessionHandler.sendEmptyMessage(MSG_Card_IS_Full);
                    sessionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            unlockTimeLapseUI();
                        }
                    });
                }else {
                    asyncStartTimeLapse();
                }
            } else if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.STOP_TIME_LAPSE){
                asyncStopTimeLapse();
            }else {
                sessionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        enableOtherTabs(true);
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are added only when connected; stopTimeLapseTask removes them in onStop under
        // the same check.
        if(DVRDevice.isConnected()){
            DVRDevice.getDeviceInterface().addTimeLapseCntListener(timeLapseCntListener);
            DVRDevice.getDeviceInterface().addStartTimelapseListener(startTimelapseListener);
            DVRDevice.getDeviceInterface().addStopTimelapseListener(stopTimelapseListener);
        }
    }

    public void onResume(){
        super.onResume();
        if(soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
            start_id = soundPool.load(getActivity(), R.raw.camera_click_slow, 1);
        }
        if(DVRDevice.isConnected()) {
            // If a time-lapse is still marked as running, resuming restores its UI without sending
            // a command.
            if(DVRDevice.DEVICE_Action==DVRDevice.ActionStatus.START_TIME_LAPSE) {
                startTimeLapseWithoutCommand();
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        stopTimeLapseTask();

    }

    private void asyncStartTimeLapse(){
        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.START_TIME_LAPSE;
        final DeviceInterface device = DVRDevice.getDeviceInterface();

        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                enableOtherTabs(false);
            }
        });

        // MSG_START goes out before the switch command; asyncStopTimeLapse sends no such message.
        sessionHandler.sendEmptyMessage(MSG_START);

        DVRDevice.deviceInitialize();

        device.asyncSwitchTimeLapse(new DeviceInterface.OnOperationCompleteListener() {
            @Override
            public void onComplete(final boolean result) {
                sessionHandler.sendEmptyMessage(MSG_COMMAND_FINISH);
                sessionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success shows the zero-photo text and the hint through startTimer;
                        // failure resets the action to NONE and unlocks the tabs.
                        if(result){
                            startTimer();
                        }else {
                            unlockTimeLapseUI();
                        }
                    }
                });

            }

            @Override
            public void onReturnInfo(ReturnInfo returnInfo) {

            }
        });

        DVRDevice.deviceUninitialize();
    }

    private void asyncStopTimeLapse(){
        final DeviceInterface device = DVRDevice.getDeviceInterface();
        // The action is reset before the command is sent, so the stop result in onComplete only
        // triggers the finish message.
        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.NONE ;

        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                enableOtherTabs(true);
            }
        });

        DVRDevice.deviceInitialize();

        device.asyncSwitchTimeLapse(new DeviceInterface.OnOperationCompleteListener() {
            @Override
            public void onComplete(boolean result) {
                sessionHandler.sendEmptyMessage(MSG_COMMAND_FINISH);
            }

            @Override
            public void onReturnInfo(ReturnInfo returnInfo) {

            }
        });

        // The hint is removed right after the command is sent, without waiting for onComplete.
        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                stopTimer();
            }
        });

        DVRDevice.deviceUninitialize();
    }

    private void unlockTimeLapseUI(){
        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.NONE;
        // The state reset comes before the parent check, so it still happens when the fragment has
        // no parent.
        if (getParentFragment() == null)
            return;
        enableOtherTabs(true);
    }

    public void performActionStop(){

        imageButton.setSelected(true);

        // Only a running time-lapse is stopped; asyncStopTimeLapse at once replaces the interim
        // STOP_TIME_LAPSE with NONE.
        if(DVRDevice.DEVICE_Action==DVRDevice.ActionStatus.START_TIME_LAPSE) {

            DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.STOP_TIME_LAPSE;
            asyncStopTimeLapse();
        }
    }

    private void enableOtherTabs(boolean enable){
        PreviewFragment previewFragment = (PreviewFragment) getParentFragment();
        previewFragment.enableTabs(enable);
    }

    private void enableTimeLapseHint(boolean enable){
        PreviewFragment previewFragment = (PreviewFragment) getParentFragment();
        previewFragment.enableTimeLapseHint(enable);
    }

    DeviceInterface.OnTimeLapseCntListener timeLapseCntListener = new DeviceInterface.OnTimeLapseCntListener() {
        @Override
        public void onCallback(String type, List<String> param) {
            // The first parameter is read as the number of photos so far. A non-numeric value
            // throws NumberFormatException here, and an empty list throws
            // IndexOutOfBoundsException.
            final int photo_count = Integer.parseInt(param.get(0));
            handler.post(new Runnable() {
                // The sound message and the label update run on the handler; a count of 12, for
                // example, fills the take_photos format with 12.
                public void run() {
                sessionHandler.sendEmptyMessage(MSG_PLAY_START_SOUND);
                String text = String.format(getResources().getString(R.string.take_photos),photo_count);
                textTimeView.setText(text);
                }
            });
        }
    };

    DeviceInterface.OnStartTimelapseListener startTimelapseListener = new DeviceInterface.OnStartTimelapseListener() {
        @Override
        public void onCallback(String type) {
            handler.post(new Runnable() {
                public void run() {
                    // A time-lapse started on the device changes the UI only when the shared
                    // action already reads START_TIME_LAPSE.
                    startTimeLapseWithoutCommand();
                }
            });
        }
    };

    DeviceInterface.OnStopTimelapseListener stopTimelapseListener = new DeviceInterface.OnStopTimelapseListener() {
        @Override
        public void onCallback(String type, List<String> param) {
            handler.post(new Runnable() {
                public void run() {
                    stopTimeLapseWithoutCommand();
                }
            });
        }
    };

    public void startTimeLapseWithoutCommand(){
        if(DVRDevice.DEVICE_Action == DVRDevice.ActionStatus.START_TIME_LAPSE ) {
            enableOtherTabs(false);
            startTimer();
        }
    }

    public void stopTimeLapseWithoutCommand(){
        // Acts only when the action is not START_TIME_LAPSE, for example after asyncStopTimeLapse
        // has set it to NONE.
        if(DVRDevice.DEVICE_Action != DVRDevice.ActionStatus.START_TIME_LAPSE) {
            enableOtherTabs(true);
            stopTimer();
        }
    }

    private void startTimer(){
        // Cancels any earlier timer; the label restarts at 0 photos, and later counts come from
        // timeLapseCntListener.
        if(timer != null){
            timer.cancel();
            timer.purge();
        }

        String text = String.format(getResources().getString(R.string.take_photos),0);
        textTimeView.setText(text);

        // The int from getTimeLapseSetting is widened to float here.
        interval = getTimeLapseSetting();
        enableTimeLapseHint(true);
    }

    /**
     * Maps the device setting to seconds: EVERY_5_SECONDS gives 5, EVERY_30_SECONDS gives 30,
     * EVERY_1_MINUTE gives 60 and anything else gives 0.
     */
    private int getTimeLapseSetting(){
        int interval = 0;
        TimeLapseSetting setting = DVRDevice.getDeviceInterface().getTimeLapseSetting();
        if(setting == TimeLapseSetting.EVERY_5_SECONDS){
            interval = 5;
        }else if(setting == TimeLapseSetting.EVERY_30_SECONDS){
            interval = 30;
        }else if(setting == TimeLapseSetting.EVERY_1_MINUTE){
            interval = 60;
        }

        return interval;
    }

    private void stopTimeLapseTask(){
        // stopTimer runs first, so the hint is hidden whether or not the listeners get removed.
        stopTimer();
        if(DVRDevice.isConnected()){
            DVRDevice.getDeviceInterface().removeTimeLapseCntListener(timeLapseCntListener);
            DVRDevice.getDeviceInterface().removeStartTimelapseListener(startTimelapseListener);
            DVRDevice.getDeviceInterface().removeStopTimelapseListener(stopTimelapseListener);
        }
    }

    private void stopTimer(){
        if(timer != null){
            timer.cancel();
            timer.purge();
        }

        // The hint is hidden even when no timer exists.
        enableTimeLapseHint(false);
    }

    /**
     * true restores the time-lapse UI and false tears it down; neither case sends a device
     * command.
     */
    public void notifyDeviceIsTimeLapse(boolean isTimeLapse){
        if(isTimeLapse){
            startTimeLapseWithoutCommand();
        }else {
            stopTimeLapseWithoutCommand();
        }
    }

}
