/*
 * Shows the device's live preview in a SurfaceView that survives activity recreation. The fragment
 * is retained, so onCreateView reattaches the same view and sizes it to the screen width; onResume
 * posts the preview start onto that view, and onDestroy stops it. isPlayLiveView records whether a
 * start was sent to the device, so resume does not start it twice and stop is sent only after a
 * start.
 */
package com.teltario.icam.preview;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.icam.DVRDevice;
import com.lantanex.device.DeviceInterface;

public class SurfaceFragment extends Fragment {
    private SurfaceView mSurfaceView;
    private boolean isPlayLiveView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //make this fragment not to be destroyed if activity is alive.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mSurfaceView == null)
            mSurfaceView = new SurfaceView(getActivity());
        else { // detach the retained view from its old parent before re-adding it.
            // ViewGroup.addView throws if the child still has a parent, so the old activity's
            // container must release it first.
            ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
            parent.removeView(mSurfaceView);
        }
        setSurfaceView();
        return mSurfaceView;
    }

    @SuppressWarnings("deprecation")
    private void setSurfaceView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Height keeps a 1080:612 width-to-height ratio, and multiplying before dividing keeps
        // integer precision; for example, a width of 720 gives 612*720/1080 = 408 pixels.
        int videoViewHeight = 612*metrics.widthPixels/1080;
        RelativeLayout.LayoutParams vl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight);
        mSurfaceView.setLayoutParams(vl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSurfaceView != null && isPlayLiveView == false) {
            // Posting defers the start until the view's message queue runs it, after the current
            // resume pass.
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    startLiveView();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLiveView();
    }

    private void startLiveView() {
        // Cleared first, so the flag ends true only when a connected device was sent the start.
        isPlayLiveView = false;
        if (DVRDevice.isConnected()) {
            DeviceInterface device = DVRDevice.getDeviceInterface();
            DVRDevice.deviceInitialize();
            device.startLivePreview(mSurfaceView.getHolder(), null);
            DVRDevice.deviceUninitialize();
            isPlayLiveView = true;
        }
    }

    private void stopLiveView() {
        if (DVRDevice.isConnected()) {
            DeviceInterface device = DVRDevice.getDeviceInterface();
            DVRDevice.deviceInitialize();
            // Stop is sent only after a start; when the device is disconnected, the flag is left
            // as it is.
            if (isPlayLiveView)
                device.stopLivePreview();
            DVRDevice.deviceUninitialize();
            isPlayLiveView = false;
        }
    }
}
