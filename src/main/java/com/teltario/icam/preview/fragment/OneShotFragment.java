/*
 * Single-photo tab. A click on the shared record button locks the UI, marks the device action as
 * ONE_SHOT and runs doRunnable on a new thread, which checks the SD card and starts an
 * asynchronous photo. unlockOneShotUI releases the UI when the card is missing or full, when the
 * capture fails, or when the device reports that the shutter has finished. A successful capture
 * result only plays the click sound; the button stays selected until the shutter callback unlocks
 * it.
 */
package com.teltario.icam.preview.fragment;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.DeviceNotFoundDialog;
import com.teltario.icam.R;
import com.teltario.icam.preview.PreviewFragment;
import com.teltario.icam.unit.RecordButton;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;

public class OneShotFragment extends MyFragment {

    /**
     * unlockOneShotUI touches views only through sessionHandler, so it does not matter which
     * thread the device uses to call this.
     */
    DeviceInterface.OnShutterFinishListener shutterFinishListener = new DeviceInterface.OnShutterFinishListener() {
        @Override
        public void onCallback() {
            unlockOneShotUI();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.preview_tab_content, container, false);
        imageButton = (RecordButton) mainView.findViewById(R.id.record_btn);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected button means a shot is in progress, so further clicks are ignored
                // until MSG_COMMAND_FINISH or an error message deselects it.
                if (!imageButton.isSelected()) {
                    if (DVRDevice.isConnected()) {
                        imageButton.setSelected(true);
                        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.ONE_SHOT;
                        enableOtherTabs(false);
                        enableOneShotHint(true);
                        // The listener is removed and then added, so it is registered afresh for
                        // each shot.
                        DVRDevice.getDeviceInterface().removeShutterFinishListener(shutterFinishListener);
                        DVRDevice.getDeviceInterface().addShutterFinishListener(shutterFinishListener);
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

    public void onResume() {
        super.onResume();
        // onStop in this tab or a sibling tab sets the shared pool to null, so it is rebuilt here,
        // with only the click sample loaded.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
            start_id = soundPool.load(getActivity(), R.raw.camera_click_slow, 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after super.onStop has released the sound pool; the tabs and hint are restored in
        // case a shot was still in progress.
        if (DVRDevice.isConnected())
            DVRDevice.getDeviceInterface().removeShutterFinishListener(shutterFinishListener);
        enableOtherTabs(true);
        enableOneShotHint(false);
    }
    protected void doRunnable() {
        Boolean result = DVRDevice.checkSDCardIsInserted();
        if (result) {
            DeviceInterface device = DVRDevice.getDeviceInterface();
            if (device.isCardFull()) {
                sessionHandler.sendEmptyMessage(MSG_Card_IS_Full);
                unlockOneShotUI();
            } else {
                sessionHandler.sendEmptyMessage(MSG_START);
                DVRDevice.deviceInitialize();
                device.asyncTakePhoto(new DeviceInterface.OnOperationCompleteListener() {
                    @Override
                    public void onComplete(boolean b) {
                        // The capture result only chooses between playing the sound and unlocking
                        // early; on success, the shutter listener does the unlock.
                        if (b)
                            sessionHandler.sendEmptyMessage(MSG_PLAY_START_SOUND);
                        else
                            unlockOneShotUI();
                    }

                    @Override
                    public void onReturnInfo(ReturnInfo returnInfo) {

                    }
                });
                DVRDevice.deviceUninitialize();
            }
        } else {
            sessionHandler.sendEmptyMessage(MSG_Card_IS_NOT_INSERTED);
            unlockOneShotUI();
        }
    }

    private void enableOneShotHint(boolean enable) {
        PreviewFragment previewFragment = (PreviewFragment) getParentFragment();
        previewFragment.enableTakePhotoHint(enable);
    }

    private void enableOtherTabs(boolean enable) {
        PreviewFragment previewFragment = (PreviewFragment) getParentFragment();
        previewFragment.enableTabs(enable);
    }

    public void unlockOneShotUI() {
        // The action flag is reset at once on the calling thread; only the view updates are
        // posted.
        DVRDevice.DEVICE_Action = DVRDevice.ActionStatus.NONE;

        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once the fragment has left PreviewFragment, getParentFragment is null and the
                // tab helpers would fail on it.
                if (getParentFragment() == null)
                    return;
                enableOtherTabs(true);
                enableOneShotHint(false);
            }
        });
        sessionHandler.sendEmptyMessage(MSG_COMMAND_FINISH);
    }
}
