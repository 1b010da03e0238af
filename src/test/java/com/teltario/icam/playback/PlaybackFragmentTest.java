package com.teltario.icam.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.teltario.icam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The playback tab's phone list: files downloaded to the phone are listed with thumbnails; a
 * photo is shown, a video plays from the big play button.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void phoneFilesAreListedShownAndPlayed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File dir = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_folder_name) + "/DownloadFiles");
        dir.mkdirs();
        File photo = new File(dir, "IMG0001.jpg");
        ImageIO.write(new BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        photo.setLastModified(2000000000000L);
        File video = new File(dir, "FILE0001.mp4");
        Files.write(video.toPath(), new byte[16]);
        video.setLastModified(1000000000000L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        PlaybackFragment fragment = new PlaybackFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        View main = fragment.getView();
        ((FragmentTabHost) main.findViewById(R.id.playbackTabHost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        final BaseListView list = (BaseListView) fragment.getChildFragmentManager()
                .findFragmentByTag(activity.getResources().getStringArray(R.array.subplayback_array)[2])
                .getView();
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Newest first: the photo, with its thumbnail.
        ListAdapter adapter = list.getAdapter();
        View photoRow = adapter.getView(0, null, list);
        final ImageView thumbnail = (ImageView) photoRow.findViewById(R.id.playback_preview_img);
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        final View progressBar = main.findViewById(R.id.progressBar);
        final View bigPlayBtn = main.findViewById(R.id.playback_btn);
        list.performItemClick(photoRow, 0, 0);
        waitFor(() -> progressBar.getVisibility() == View.GONE);
        assertTrue(fragment.player.isPlayPhotoStatus());
        assertEquals(View.GONE, bigPlayBtn.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.blockview).getVisibility());

        list.performItemClick(adapter.getView(1, null, list), 1, 1);
        waitFor(() -> bigPlayBtn.getVisibility() == View.VISIBLE && progressBar.getVisibility() == View.GONE);
        bigPlayBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.playcontrol).getVisibility());
        assertEquals(5000, ((SeekBar) main.findViewById(R.id.seekBar)).getMax());
    }
}
