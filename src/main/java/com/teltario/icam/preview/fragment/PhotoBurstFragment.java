/*
 * Photo-burst tab. It shows the current burst setting as a label; a click on the shared record
 * button locks the UI, shows a processing label and runs doRunnable on a new thread, which checks
 * the card and starts an asynchronous burst. Between onStart and onStop the fragment listens for
 * the device's burst start and stop events. The stop event, a missing or full card, or a failed
 * request calls unlockPhotoBurstUI, which restores the tabs, hint, label and button. burstCount,
 * read from the device setting, sets how many times the burst sound plays.
 */
package com.teltario.icam.preview.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.setting.PhotoBurstSetting;

import java.util.List;

public class PhotoBurstFragment extends MyFragment {

    /**
     * The label to restore after a burst; it stays empty if the device value matches no known
     * option.
     */
    private String mBurstValue = "";
    TextView textTimeView;
    /**
     * The photos in one burst. SoundPool's loop count counts repeats, so burstCount - 1 is passed
     * and the sound plays burstCount times. For example, 5p/1s gives 5 and 5 plays.
     */
    private int burstCount = 5;
    private int loop_time = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.preview_tab_content, container, false);
        textTimeView = (TextView) mainView.findViewById(R.id.setting_value);
        textTimeView.setVisibility(View.VISIBLE);
        // Built on every view creation, unlike onResume, which only rebuilds a released pool;
        // start_id now refers to the burst sample.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        start_id = soundPool.load(getActivity(), R.raw.burst_fast, 1);
        if (DVRDevice.isConnected()) {
            String value = DVRDevice.getDeviceInterface().getPhotoBurstSetting().toString();
            // Labels and device values are paired by index. A device value that matches none
            // leaves the label empty and burstCount at 5.
            String[] options = {"5p/1s", "10p/1s", "30p/1s"};
            String[] systemOptions = {PhotoBurstSetting.BURST_5_PIC.toString(),
                    PhotoBurstSetting.BURST_10_PIC.toString(),
                    PhotoBurstSetting.BURST_30_PIC.toString()};
            for (int i = 0; i < options.length; i++) {
                // For example, a device value equal to the text of BURST_10_PIC matches at i = 1,
                // giving the label 10p/1s and a burstCount of 10.
                if (value.equals(systemOptions[i])) {
                    textTimeView.setText(options[i]);
                    mBurstValue = options[i];
                    if (i == 0)
                        burstCount = 5;
                    else if (i == 1)
                        burstCount = 10;
                    else if (i == 2)
                        burstCount = 30;
                }
            }
        } else {
            // Without a device, the label comes from saved preferences and burstCount keeps its
            // current value.
            SharedPreferences settingPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            mBurstValue = PreferenceUtils.getPhotoBurst(settingPreferences);
            textTimeView.setText(mBurstValue);
        }
        imageButton = (RecordButton) mainView.findViewById(R.id.record_btn);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected button marks a burst in progress; clicks are ignored until an unlock
                // or an error deselects it.
                if (!imageButton.isSelected()) {
                    if (DVRDevice.isConnected()) {
                        imageButton.setSelected(true);
                        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.PHOTO_BURST;
                        enableOtherTabs(false);
                        enablePhotoBurstHint(true);
                        // Replaced by mBurstValue again when unlockPhotoBurstUI runs.
                        textTimeView.setText(R.string.processing);// running
                        Thread thread = new Thread(actionStart);
                        thread.start();
                    } else {
                        DeviceNotFoundDialog deviceNotFoundDialog = DeviceNotFoundDialog.newInstance();
                        deviceNotFoundDialog.show(getActivity().getSupportFragmentManager(), "DeviceNotFound");
                    }
                }
            }
        });
        return mainView;
    }

    /**
     * Registered while the fragment is started and removed in onStop; the stop listener is what
     * unlocks the UI after a successful burst.
     */
    public void onStart() {
        super.onStart();
        if (DVRDevice.isConnected()) {
            DVRDevice.getDeviceInterface().addStartPhotoBurstListener(startPhotoBurstListener);
            DVRDevice.getDeviceInterface().addStopPhotoBurstListener(stopPhotoBurstListener);
        }
    }

    public void onResume() {
        super.onResume();
        // Rebuilt after an earlier onStop has released the shared pool.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
            start_id = soundPool.load(getActivity(), R.raw.burst_fast, 1);
        }
    }

    protected void doRunnable() {
        Boolean result = DVRDevice.checkSDCardIsInserted();
        if (!result) {
            sessionHandler.sendEmptyMessage(MSG_Card_IS_NOT_INSERTED);
            unlockPhotoBurstUI();
        } else {
            DeviceInterface device = DVRDevice.getDeviceInterface();
            // The card checks run on the worker thread; each failure sends its message for the
            // button and then unlocks.
            if (device.isCardFull()) {
                sessionHandler.sendEmptyMessage(MSG_Card_IS_Full);
                unlockPhotoBurstUI();
            } else {
                sessionHandler.sendEmptyMessage(MSG_START);
                DVRDevice.deviceInitialize();
                device.asyncPhotoBurst(new DeviceInterface.OnOperationCompleteListener() {
                    @Override
                    public void onComplete(boolean result) {
                        if (!result) {
                            unlockPhotoBurstUI();
                        } else {
                            // Posted to the handler thread; soundPool is read when the runnable
                            // runs, so the null check skips a pool released in between.
                            sessionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (soundPool != null)
                                        soundPool.play(start_id, 1, 1, 0, burstCount - 1, 1);
                                }
                            });
                        }
                    }

                    @Override
                    public void onReturnInfo(ReturnInfo info) {

                    }
                });
                DVRDevice.deviceUninitialize();
            }
        }
    }

    public void unlockPhotoBurstUI() {
        // Can be called from the worker thread or a device callback, since only the action flag is
        // set directly and all view work goes through sessionHandler.
        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.NONE;

        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once the fragment is detached from PreviewFragment, getParentFragment is null
                // and the helpers below would call into null, so the restore is skipped.
                if (getParentFragment() == null)
                    return;
                enableOtherTabs(true);
                enablePhotoBurstHint(false);
                textTimeView.setText(mBurstValue);
            }
        });

        // MSG_COMMAND_FINISH clears the button's pressed and selected state in the MyFragment
        // handler.
        sessionHandler.sendEmptyMessage(MSG_COMMAND_FINISH);
    }

    private void enableOtherTabs(boolean enable) {
        // The parent is expected to be a PreviewFragment; any other parent fails the cast.
        PreviewFragment previewFragment = (PreviewFragment) getParentFragment();
        previewFragment.enableTabs(enable);
    }

    private void enablePhotoBurstHint(boolean enable) {
        PreviewFragment previewFragment = (PreviewFragment) getParentFragment();
        previewFragment.enableTakePhotoHint(enable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listeners are removed before the tabs and hint are restored, which ends this
        // fragment's part in any burst still running.
        if (DVRDevice.isConnected()) {
            DVRDevice.getDeviceInterface().removeStartPhotoBurstListener(startPhotoBurstListener);
            DVRDevice.getDeviceInterface().removeStopPhotoBurstListener(stopPhotoBurstListener);
        }
        enablePhotoBurstHint(false);
        enableOtherTabs(true);
    }

    DeviceInterface.OnStartPhotoBurstListener startPhotoBurstListener = new DeviceInterface.OnStartPhotoBurstListener() {
        // A burst start needs no action, and the interval text is ignored.
        @Override
        public void onCallback(String intervalTime) {

        }
    };
    DeviceInterface.OnStopPhotoBurstListener stopPhotoBurstListener = new DeviceInterface.OnStopPhotoBurstListener() {
        // Every stop event releases the UI, whatever errorCode or file names it reports.
        @Override
        public void onCallback(String errorCode, List<String> fileName) {
            unlockPhotoBurstUI();
        }
    };


    /*  photo burst performed through an AsyncTask.  */
    private class PhotoBurstTask extends AsyncTask<Void, Boolean, Void> {
        /**
         * The view whose selected state follows the task.
         */
        private View mView;

        PhotoBurstTask(View view) {
            mView = view;
        }

        /**
         * Runs off the UI thread; when the device is connected, it sends the burst request with no
         * completion listener and publishes true.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            if (DVRDevice.isConnected()) {
                DeviceInterface device = DVRDevice.getDeviceInterface();
                DVRDevice.deviceInitialize();
                device.asyncPhotoBurst(null);
                DVRDevice.deviceUninitialize();
                publishProgress(true);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // Runs on the UI thread with the true from doInBackground and marks the view selected.
            mView.setSelected(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Clears the selection when the task finishes, whether or not a request was sent.
            mView.setSelected(false);
        }
    }
}
