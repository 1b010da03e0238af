package com.teltario.icam.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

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
 * the end of a video, and the reset that a delete asks for. Playing, pausing, seeking and the
 * camera check run through the playback tab in PlaybackTabTest.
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
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void phoneVideoRunsToItsEndAndOnlyItsOwnDeleteResetsIt() throws Exception {
        String path = "/sdcard/iCam/DownloadFiles/FILE 0001.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // As a click on the phone list sets it: the file URL, spaces as %20. No camera needed.
        player.clickAndSetFileName("file:/sdcard/iCam/DownloadFiles/FILE%200001.mp4");
        player.setLoadedFinishUIVisibility();
        player.play();
        idle(5);
        // At the end the toggle shows paused and the seek bar stays at the end.
        assertEquals(3000, seekBar.getProgress());
        assertTrue(playBtn.isChecked());

        // Deleting another file leaves the player; the phone list deletes this one by its plain path.
        assertFalse(player.resetPlayerState("/sdcard/iCam/DownloadFiles/FILE0002.mp4"));
        assertEquals(View.VISIBLE, playControl.getVisibility());
        assertTrue(player.resetPlayerState(path));
        assertEquals(View.VISIBLE, blockView.getVisibility());
        assertEquals(View.GONE, playControl.getVisibility());
        assertEquals(0, seekBar.getProgress());
    }
}
