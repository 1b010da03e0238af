package com.teltario.icam.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.R;
import com.teltario.icam.VideoViewCustom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The playback tab's player, wired to playback_layout's views the way PlaybackFragment wires it:
 * a phone video plays and follows the seek bar, a camera video needs the camera, a photo is not
 * played.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamTest {
    private VideoStream player;
    private View blockView;
    private View playControl;
    private SeekBar seekBar;
    private TextView position;
    private ToggleButton playBtn;
    private Button bigPlayBtn;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View main = LayoutInflater.from(activity).inflate(R.layout.playback_layout, null);
        blockView = main.findViewById(R.id.blockview);
        playControl = main.findViewById(R.id.playcontrol);
        seekBar = (SeekBar) playControl.findViewById(R.id.seekBar);
        position = (TextView) playControl.findViewById(R.id.lblCurrentPosition);
        playBtn = (ToggleButton) playControl.findViewById(R.id.play_media_btn);
        bigPlayBtn = (Button) main.findViewById(R.id.playback_btn);

        player = new VideoStream(activity);
        player.setSurfaceView((VideoViewCustom) main.findViewById(R.id.idSurfaceView));
        player.setBlockView(blockView);
        player.setSeekBar(seekBar, position, null);
        player.setPlayButtons(playBtn, bigPlayBtn, (ProgressBar) main.findViewById(R.id.progressBar), playControl);
        player.resetPlayerState("");
    }

    @After
    public void tearDown() {
        player.release();
        DVRDevice.setConnected(DVRDevice.ConnStatus.NO_CONNECTED);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void phoneVideoPlaysPausesAndIsResetByItsDelete() throws Exception {
        String path = "/sdcard/iCam/DownloadFiles/FILE 0001.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));

        // As a click on the phone list sets it: the file URL, spaces as %20. No camera needed.
        player.clickAndSetFileName("file:/sdcard/iCam/DownloadFiles/FILE%200001.mp4");
        player.setLoadedFinishUIVisibility();
        assertEquals(View.VISIBLE, bigPlayBtn.getVisibility());
        assertEquals(View.GONE, blockView.getVisibility());

        player.play();
        idle(0);
        assertEquals(View.VISIBLE, playControl.getVisibility());
        assertEquals(View.GONE, bigPlayBtn.getVisibility());
        assertEquals(65000, seekBar.getMax());
        idle(2);
        assertEquals("00:02", position.getText().toString());

        player.pause();
        assertTrue(playBtn.isChecked());
        idle(3);
        assertEquals("00:02", position.getText().toString());
        // Unchecking the toggle is how PlaybackFragment resumes.
        player.play();
        idle(70);
        assertEquals(65000, seekBar.getProgress());
        assertTrue(playBtn.isChecked());

        // The phone list deletes with the plain path.
        assertTrue(player.resetPlayerState(path));
        assertEquals(View.VISIBLE, blockView.getVisibility());
        assertEquals(View.GONE, playControl.getVisibility());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void cameraVideoIsRefusedWithoutTheCamera() throws Exception {
        String url = "http://127.0.0.1/DCIM/100MEDIA/FILE0001_thm.mp4";
        player.clickAndSetFileName(url);
        DVRDevice.setConnected(DVRDevice.ConnStatus.NO_CONNECTED);
        try {
            player.play();
            fail("played a camera file without the camera");
        } catch (RemoteNotConnectedException e) {
        }

        DVRDevice.setConnected(DVRDevice.ConnStatus.CONNECTED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        player.play();
        idle(0);
        assertEquals(View.VISIBLE, playControl.getVisibility());

        // Deleting another camera file leaves the player; deleting this one resets it.
        assertFalse(player.resetPlayerState("http://127.0.0.1/DCIM/100MEDIA/FILE0002_thm.mp4"));
        assertEquals(View.VISIBLE, playControl.getVisibility());
        assertTrue(player.resetPlayerState(url));
        assertEquals(View.GONE, playControl.getVisibility());
    }

    @Test
    public void photoIsShownNotPlayed() throws Exception {
        player.clickAndSetFileName("http://127.0.0.1/DCIM/100MEDIA/IMG0001.jpg");
        assertTrue(player.isPlayPhotoStatus());
        player.setLoadedFinishUIVisibility();
        assertEquals(View.GONE, bigPlayBtn.getVisibility());
        assertEquals(View.GONE, blockView.getVisibility());

        // No camera, yet nothing is refused: a photo is drawn, never played.
        player.play();
        player.setBitmapOnCanvas(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        idle(1);
        assertEquals(View.GONE, playControl.getVisibility());

        player.clickAndSetFileName("file:/sdcard/iCam/DownloadFiles/FILE0001.mp4");
        assertFalse(player.isPlayPhotoStatus());
    }
}
