/*
 * Drives the camera device end to end over the network against a CameraStandIn under Robolectric,
 * with a temporary folder serving as its SD card. Each test starts a fresh CameraStandIn, gets the
 * device through getInstance and usually brings it up with connect. tearDown then disconnects
 * before stopping the camera. Async calls are made synchronous with latches: connect, disconnect
 * and complete register a listener, make the call, wait with a timeout and fail the test if the
 * listener never fires. Card files are then checked directly through media.
 */
package com.lantanex.device.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.setting.DeviceSettings;
import com.lantanex.device.setting.DeviceStatus;
import com.lantanex.device.setting.GSensorSetting;
import com.lantanex.device.setting.TimeLapseSetting;
import com.lantanex.device.setting.VideoResolution;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.CameraStandIn;

/**
 * The device layer against the camera stand-in on 127.0.0.1, through LantanexCR38 as the app
 * drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LantanexCR38Test {
    static {
        // Read once, when LantanexCR38 loads; the pom sets it for every test as well.
        System.setProperty("icam.camera.address", System.getProperty("icam.camera.address", "127.0.0.1"));
    }

    /**
     * Each test gets an empty folder, removed afterwards, which the camera uses as its card root
     * and which media resolves paths in.
     */
    @Rule
    public TemporaryFolder sdCard = new TemporaryFolder();

    private CameraStandIn camera;
    private LantanexCR38 device;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn(sdCard.getRoot());
        camera.start();
        // The Robolectric application is the device's context; the tests bring it up themselves,
        // through connect or a direct initialize.
        device = LantanexCR38.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // The device is released before the camera stops, so uninitialize runs while the camera is
        // still listening.
        disconnect();
        camera.stop();
    }

    /**
     * Waits for uninitialize to finish. The listener is added before the call so a fast completion
     * cannot be missed, and removed afterwards so it doesn't stay on the device for later
     * disconnects.
     */
    private void disconnect() throws InterruptedException {
        CountDownLatch closed = new CountDownLatch(1);
        DeviceInterface.OnUninitializeCompleteListener listener = closed::countDown;
        device.addUninitializeCompleteListener(listener);
        device.uninitialize();
        // A 30 s limit, three times connect's; if it runs out the test fails instead of hanging.
        assertTrue(closed.await(30, TimeUnit.SECONDS));
        device.removeUninitializeCompleteListener(listener);
    }

    /**
     * Same pattern as disconnect, for initialize: register first, call, wait up to 10 s, then
     * remove the listener.
     */
    private void connect() throws InterruptedException {
        CountDownLatch ready = new CountDownLatch(1);
        DeviceInterface.OnInitializeCompleteListener listener = ready::countDown;
        device.addInitializeCompleteListener(listener);
        device.initialize();
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        device.removeInitializeCompleteListener(listener);
    }

    /** Runs one async device call and returns what its listener reported. */
    private boolean complete(Consumer<DeviceInterface.OnOperationCompleteListener> call) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, hand its result back.
        final boolean[] result = new boolean[1];
        call.accept(new DeviceInterface.OnOperationCompleteListener() {
            @Override
            public void onComplete(boolean success) {
                result[0] = success;
                done.countDown();
            }

            @Override
            public void onReturnInfo(ReturnInfo info) {
            }
        });
        // countDown happening before a successful await makes result[0], written on the callback
        // thread, visible here; if no callback comes, the assert fails after 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    /**
     * Card path of a media file: media("FILE0001.jpg") is the card root plus
     * DCIM/100MEDIA/FILE0001.jpg.
     */
    private File media(String name) {
        return new File(sdCard.getRoot(), "DCIM/100MEDIA/" + name);
    }

    /**
     * After connect the camera is in its starting state: VF status, 1920x1080 30p and version
     * 1.0.0.
     */
    @Test
    public void connectsAndReadsStatus() throws Exception {
        connect();
        assertEquals(DeviceStatus.VF, device.getDeviceStatus());
        assertEquals(VideoResolution.RESOLUTION_1920_1080_30P, device.getVideoResolution());
        assertEquals("1.0.0", device.getVersionInfo());
    }

    /**
     * Each setter must report success before its value is read back; the final factory reset must
     * bring two of the changed values back to their starting state.
     */
    @Test
    public void settingsRoundTrip() throws Exception {
        connect();
        // a pick-one setting read back on its own
        assertTrue(complete(l -> device.asyncSetVideoResolution(VideoResolution.RESOLUTION_1280_720_30P, l)));
        assertEquals(VideoResolution.RESOLUTION_1280_720_30P, device.getVideoResolution());
        assertTrue(complete(l -> device.asyncTimeLapse(TimeLapseSetting.EVERY_1_MINUTE, l)));
        assertEquals(TimeLapseSetting.EVERY_1_MINUTE, device.getTimeLapseSetting());
        // pick-one settings read back through all the settings
        assertTrue(complete(l -> device.asyncSetGSensor(GSensorSetting.HIGH, l)));
        assertTrue(complete(l -> device.asyncSetVolume(40, l)));
        assertTrue(complete(l -> device.asyncSetExposure(-1, l)));
        // toggles: the voice recorder row sends mute = !checked
        assertTrue(complete(l -> device.asyncSetMute(false, l)));
        assertTrue(complete(l -> device.asyncSetStartupRecord(true, l)));
        DeviceSettings settings = device.getDeviceSettings();
        assertEquals(GSensorSetting.HIGH, settings.getGsensorSetting());
        assertEquals(40, settings.getDeviceVolume());
        assertEquals(-1, settings.getExposure());
        assertFalse(settings.getMute());
        assertFalse(device.isMute());
        assertTrue(device.isStartupRecordEnable());
        assertTrue(complete(l -> device.asyncSetMute(true, l)));
        assertTrue(device.isMute());

        // Resolution goes from 1280x720 back to 1920x1080 30p, and startup record from on back to
        // off.
        assertTrue(complete(l -> device.asyncFactoryReset(l)));
        assertEquals(VideoResolution.RESOLUTION_1920_1080_30P, device.getVideoResolution());
        assertFalse(device.isStartupRecordEnable());
    }

    @Test
    public void recordsAClip() throws Exception {
        connect();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        // Both listeners are registered before the start call so neither event can arrive unseen.
        device.addStartRecordListener(type -> started.countDown());
        device.addStopRecordListener((type, param) -> stopped.countDown());

        assertTrue(complete(l -> device.asyncStartRecord(l)));
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // Between start and stop, the status must read RECORD.
        assertEquals(DeviceStatus.RECORD, device.getDeviceStatus());
        assertTrue(complete(l -> device.asyncStopRecord(l)));
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        // The card starts empty, and one recording is expected to leave three files: the clip, its
        // _thm.mp4 and its .nmea.
        assertTrue(media("FILE0001.mp4").isFile());
        assertTrue(media("FILE0001_thm.mp4").isFile());
        assertTrue(media("FILE0001.nmea").isFile());
    }

    /**
     * After a disconnect and reconnect in the middle of a recording, the status reads RECORD
     * again.
     */
    @Test
    public void reconnectingWhileRecordingRestartsTheRecord() throws Exception {
        connect();
        assertTrue(complete(l -> device.asyncStartRecord(l)));
        disconnect();
        connect();
        assertEquals(DeviceStatus.RECORD, device.getDeviceStatus());
    }

    @Test
    public void takesPhotoAndBurst() throws Exception {
        connect();
        CountDownLatch shutter = new CountDownLatch(1);
        CountDownLatch burstDone = new CountDownLatch(1);
        device.addShutterFinishListener(shutter::countDown);
        device.addStopPhotoBurstListener((type, param) -> burstDone.countDown());

        // The first photo on the empty card is FILE0001.jpg; the burst that follows must have
        // written FILE0006.jpg.
        assertTrue(complete(l -> device.asyncTakePhoto(l)));
        assertTrue(shutter.await(5, TimeUnit.SECONDS));
        assertTrue(media("FILE0001.jpg").isFile());

        assertTrue(complete(l -> device.asyncPhotoBurst(l)));
        assertTrue(burstDone.await(5, TimeUnit.SECONDS));
        assertTrue(media("FILE0006.jpg").isFile());
    }

    @Test
    public void timeLapseCountsAndStops() throws Exception {
        connect();
        CountDownLatch counted = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        List<String> counts = new ArrayList<>();
        device.addTimeLapseCntListener((type, param) -> {
            // The count listener may fire more than once; counts keeps every parameter in order
            // and only the first, "1", is checked.
            counts.addAll(param);
            counted.countDown();
        });
        device.addStopTimelapseListener((type, param) -> stopped.countDown());

        assertTrue(complete(l -> device.asyncTimeLapse(TimeLapseSetting.EVERY_1_SECOND, l)));
        // The same switch call turns time-lapse on here and, further down, off again, with
        // isTimelapseRunning following each change.
        assertTrue(complete(l -> device.asyncSwitchTimeLapse(l)));
        assertTrue(device.isTimelapseRunning());
        assertTrue(counted.await(5, TimeUnit.SECONDS));
        assertEquals("1", counts.get(0));
        assertTrue(complete(l -> device.asyncSwitchTimeLapse(l)));
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        assertFalse(device.isTimelapseRunning());
    }

    @Test
    public void listsAndDeletesFiles() throws Exception {
        // Files are added before connect so they are already on the card when the device lists it.
        String video = camera.addVideo();
        String photo = camera.addPhoto();
        connect();
        assertEquals(Arrays.asList("100MEDIA/"), device.fetchAllFolders());
        List<String> names = new ArrayList<>();
        for (ReturnInfo.FileItem item : device.fetchFileList("100MEDIA/")) {
            assertEquals("100MEDIA/", item.foldername);
            assertTrue(item.utcTime > 0);
            names.add(item.filename);
        }
        // The video comes with FILE0001.nmea and FILE0001_thm.mp4 entries, listed between it and
        // the photo.
        assertEquals(Arrays.asList(video, "FILE0001.nmea", "FILE0001_thm.mp4", photo), names);

        // the playback list deletes by the file's URL on the camera
        String url = "http://" + LantanexCR38.ADDRESS + "/DCIM/100MEDIA/" + photo;
        CountDownLatch deleted = new CountDownLatch(1);
        CountDownLatch failed = new CountDownLatch(1);
        DeviceInterface.OnItemDeletedListener listener = new DeviceInterface.OnItemDeletedListener() {
            @Override
            public void onDeleteSuccess(String path) {
                deleted.countDown();
            }

            @Override
            public void onDeleteFail(String path, String reason) {
                failed.countDown();
            }

            @Override
            public void onConnectFail(String reason) {
            }
        };
        // The same URL is deleted twice with one listener: the first call must succeed and remove
        // the file, and the second must end in onDeleteFail because the file is gone.
        device.asyncDeleteRemoteFile(url, listener);
        assertTrue(deleted.await(5, TimeUnit.SECONDS));
        assertFalse(media(photo).exists());
        device.asyncDeleteRemoteFile(url, listener);
        assertTrue(failed.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void formatEmptiesTheCard() throws Exception {
        camera.addVideo();
        // The full flag is set before connect, so isCardFull reflects what the device read on
        // connecting; the format must clear both it and the folder list.
        camera.setCardFull(true);
        connect();
        assertTrue(device.isCardFull());
        assertTrue(complete(l -> device.asyncFormatSD(l)));
        assertTrue(device.fetchAllFolders().isEmpty());
        assertFalse(device.isCardFull());
    }

    @Test
    public void cameraEventsReachTheListeners() throws Exception {
        connect();
        // Five listeners and five notifications: the latch reaches zero only after five countdowns
        // within 5 s.
        CountDownLatch events = new CountDownLatch(5);
        device.addStartEmergencyListener(type -> events.countDown());
        device.addEmergencyDoneListener(file -> events.countDown());
        device.addCardFullListener(type -> events.countDown());
        device.addNeedFormatCardListener(type -> events.countDown());
        device.addPrerecordListener(type -> events.countDown());
        camera.sendNotification("Start EMG Record");
        // The record-complete notice carries the new clip's path in the camera's own file system.
        camera.sendNotification("event_record_complete", "/tmp/fuse_d/DCIM/100MEDIA/" + camera.addEmergencyClip());
        camera.sendNotification("CARD FULL");
        camera.sendNotification("NEED FORMAT CARD");
        camera.sendNotification("prerecord mode");
        assertTrue(events.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void heldSessionIsReported() throws Exception {
        // With the camera holding its session, initialize is called directly rather than through
        // connect, and the test waits on the hold listener instead.
        camera.holdSession(true);
        CountDownLatch held = new CountDownLatch(1);
        device.addSessionHoldListener(message -> held.countDown());
        device.initialize();
        assertTrue(held.await(10, TimeUnit.SECONDS));
        // No status can be read from a held session, so it stays null.
        assertNull(device.getDeviceStatus());
    }

    @Test
    public void droppedConnectionIsReportedAndReconnects() throws Exception {
        connect();
        CountDownLatch error = new CountDownLatch(1);
        device.addSocketErrorListener(reason -> error.countDown());
        // The dropped link must reach the socket error listener; the app's recovery is a full
        // disconnect and connect, after which the status is VF again.
        camera.dropConnection();
        assertTrue(error.await(5, TimeUnit.SECONDS));
        // the app releases the device and connects again
        disconnect();
        connect();
        assertEquals(DeviceStatus.VF, device.getDeviceStatus());
    }

    @Test
    public void unansweredRequestTimesOutAndTheSessionGoesOn() throws Exception {
        connect();
        CountDownLatch error = new CountDownLatch(1);
        device.addSocketErrorListener(reason -> error.countDown());
        // The next request goes unanswered: getDeviceStatus blocks until the device gives up and
        // returns null, by which point the error has fired, so a 1 s wait is enough; the following
        // query is answered normally.
        camera.ignoreNext(1);
        // the app waits 20 s for a reply
        assertNull(device.getDeviceStatus());
        assertTrue(error.await(1, TimeUnit.SECONDS));
        assertEquals(DeviceStatus.VF, device.getDeviceStatus());
    }
}
