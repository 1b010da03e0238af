/*
 * Base class for the preview record-button tabs. Subclasses run doRunnable on a worker thread
 * through actionStart and report progress by sending MSG_ codes to sessionHandler, which updates
 * the button and plays sounds on the handler's thread. The sound pool, its sample ids and the
 * button are static, so every subclass instance shares them, and they belong to whichever fragment
 * set them last. onStop releases the pool and sets it to null, and subclasses check for null to
 * rebuild it on resume.
 */
package com.teltario.icam.preview.fragment;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.teltario.icam.R;
import com.teltario.icam.preview.PreviewFragment;
import com.teltario.icam.unit.RecordButton;

import java.lang.ref.WeakReference;

abstract class MyFragment extends Fragment {

    protected static SoundPool soundPool;
    protected static int MSG_Card_IS_Full = 1;
    protected static int MSG_START = 2;
    protected static int MSG_COMMAND_FINISH = 3;
    protected static int MSG_STOP = 4;
    protected static int MSG_Card_IS_NOT_INSERTED = 5;
    protected static int MSG_EMERGENCY_RECORDING = 6;
    protected static int MSG_PLAY_START_SOUND = 7;
    protected static int MSG_PLAY_STOP_SOUND = 8;
    protected static int MSG_PLAY_BURST_SOUND = 9;
    protected static int start_id = -1;
    protected static int stop_id = -1;
    /**
     * Set by each subclass's onCreateView; handler messages change this button's state, not a
     * button tied to the fragment that sent them.
     */
    static RecordButton imageButton;
    protected Runnable actionStart = new Runnable() {
        @Override
        public void run() {
            doRunnable();
        }
    };
    /**
     * The handler binds to the looper of the thread that constructs the fragment, so worker
     * threads can reach the UI by sending messages here.
     */
    protected Handler sessionHandler = new MsgHandler(this);

    static class MsgHandler extends Handler{
        /**
         * Holding the fragment weakly means queued messages do not keep it alive, and they are
         * dropped once it has been collected.
         */
        private WeakReference<MyFragment> mMyFragmentWR;
        MsgHandler(MyFragment myfragment){ mMyFragmentWR = new WeakReference<MyFragment>(myfragment); }
        @Override
        public void handleMessage(Message msg) {
            MyFragment mMyFragment = mMyFragmentWR.get();
            if(mMyFragment != null){
                if (msg.what == MSG_Card_IS_Full) {
                    Toast.makeText(mMyFragment.getActivity(), R.string.sdcard_isfull, Toast.LENGTH_SHORT).show();
                    imageButton.setPressed(false);
                    imageButton.setSelected(false);
                } else if (msg.what == MSG_START) {
                    imageButton.setPressed(true);
                    imageButton.setSelected(true);
                } else if (msg.what == MSG_COMMAND_FINISH) {
                    imageButton.setPressed(false);
                    imageButton.setSelected(false);
                } else if (msg.what == MSG_STOP) {

                } else if (msg.what == MSG_Card_IS_NOT_INSERTED) {
                    imageButton.setPressed(false);
                    imageButton.setSelected(false);
                } else if (msg.what == MSG_EMERGENCY_RECORDING) {
                    // The warning dialog shows only when this fragment is nested in
                    // PreviewFragment; the button is reset either way.
                    if (mMyFragment.getParentFragment() instanceof PreviewFragment)
                        ((PreviewFragment) mMyFragment.getParentFragment()).showEMRGWarningDialog();
                    imageButton.setPressed(false);
                    imageButton.setSelected(false);
                } else if (msg.what == MSG_PLAY_START_SOUND) {
                    // Sounds play only while the pool exists; after onStop releases it, queued
                    // play messages are ignored.
                    if (soundPool != null)
                        soundPool.play(start_id, 1, 1, 0, 0, 1);
                } else if (msg.what == MSG_PLAY_STOP_SOUND) {
                    if (soundPool != null)
                        soundPool.play(stop_id, 1, 1, 0, 0, 1);
                }
            }
        }
    }

    private void soundPoolRelease() {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        soundPoolRelease();
        sessionHandler.removeCallbacks(actionStart);
    }

    protected abstract void doRunnable();
}
