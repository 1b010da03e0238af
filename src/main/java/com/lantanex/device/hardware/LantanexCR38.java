/*
 * Drives one CR38 camera over Wi-Fi as a process-wide singleton implementing DeviceInterface.
 * Device work is wrapped in CommandItem tasks and fed to a one-thread executor, and that
 * executor's priority queue is shared with LantanexCommonImpl, which receives most setting and
 * recording calls. initialize and uninitialize are reference-counted, so only the first open and
 * the last close reach the camera. Camera notifications arrive through onDeviceNotify, which
 * matches their type text and passes them to per-event listener sets that callers fill through the
 * add/remove methods.
 */
package com.lantanex.device.hardware;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;

import com.belveria.vlc.EPVlcPlayer;
import com.belveria.vlc.EPVlcPlayer2;
import com.lantanex.communication.v2.DeviceCommand;
import com.lantanex.communication.v2.DeviceCommand.LoopRecordTime;
import com.lantanex.communication.v2.OnDeviceNotify;
import com.lantanex.communication.v2.OperationFailException;
import com.lantanex.communication.v2.ReturnCode;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.communication.v2.ReturnInfo.FileItem;
import com.lantanex.device.DeviceInterface;
import com.lantanex.device.DeviceItemAttribute;
import com.lantanex.device.DeviceItemType;
import com.lantanex.device.setting.DeviceSettings;
import com.lantanex.device.setting.DeviceStatus;
import com.lantanex.device.setting.GSensorSetting;
import com.lantanex.device.setting.ImageRotateSetting;
import com.lantanex.device.setting.LanguageSetting;
import com.lantanex.device.setting.PhotoBurstSetting;
import com.lantanex.device.setting.PhotoResolution;
import com.lantanex.device.setting.SystemModeSetting;
import com.lantanex.device.setting.TimeLapseSetting;
import com.lantanex.device.setting.VideoResolution;
import com.eltazo.pilgrim.system.WifiConnectionMonitor;
import com.eltazo.pilgrim.util.NoStripFromProguard;
import com.eltazo.pilgrim.util.StringUtility;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FilenameUtils;

public class LantanexCR38 extends DeviceInterface {

    private final static String TAG = "LantanexCR38";

    /**
     * isSupport matches this case-insensitively against the start of an SSID.
     */
    private static final String MODEL_NAME = "CR38";

    /**
     * Returned by getSupportSSIDPrefix; isSupport reads MODEL_NAME instead, which holds the same
     * text.
     */
    private static final String SUPPORTED_SSID_PREFIX = "CR38";

    /**
     * The camera's address, from the system property icam.camera.address. DeviceCommand and the
     * app's camera URLs read it from here.
     */
    public final static String ADDRESS = System.getProperty("icam.camera.address", "192.168.42.1");

    /**
     * initializeConnection hands the command and data ports, together with ADDRESS, to
     * deviceCommand.startSession.
     */
    private static final int COMMAND_PORT = 7878;

    private static final int DATA_PORT = 8787;

    private static final String HOST = "http://" + ADDRESS;

    private static final String DEVICE_ITEM_ADDRESS = HOST + "/DCIM/";

    /**
     * Each listener set is a concurrent set view, so add/remove may run while a notification loop
     * iterates it without ConcurrentModificationException. A running loop may or may not see such
     * a change, and adding the same listener twice keeps one entry.
     */
    private final Set<OnStartEmergencyListener> startEmergencyListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStartEmergencyListener, Boolean>());

    /**
     * Package-private rather than private so that ItemListingListener in this package can read it.
     */
    final Set<OnEmergencyDoneListener> emergencyDoneListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnEmergencyDoneListener, Boolean>());

    private final Set<OnGPSRequestListener> gpsRequestListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnGPSRequestListener, Boolean>());

    private final Set<OnRecKeyListener> recKeyListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnRecKeyListener, Boolean>());

    private final Set<OnStartRecordListener> startRecordListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStartRecordListener, Boolean>());

    private final Set<OnStopRecordListener> stopRecordListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStopRecordListener, Boolean>());

    private final Set<OnStartTimelapseListener> startTimelapseListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStartTimelapseListener, Boolean>());

    private final Set<OnStopTimelapseListener> stopTimelapseListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStopTimelapseListener, Boolean>());

    private final Set<OnStartPhotoBurstListener> startPhotoBurstListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStartPhotoBurstListener, Boolean>());

    private final Set<OnStopPhotoBurstListener> stopPhotoBurstListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStopPhotoBurstListener, Boolean>());

    private final Set<OnPrerecordListener> prerecordListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnPrerecordListener, Boolean>());

    private final Set<OnSocketErrorListener> socketerrorListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnSocketErrorListener, Boolean>());

    private final Set<OnInitializeCompleteListener> initializeCompleteListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnInitializeCompleteListener, Boolean>());

    private final Set<OnUninitializeCompleteListener> uninitializeCompleteListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnUninitializeCompleteListener, Boolean>());

    private final Set<OnShutterFinishListener> shutterFinishListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnShutterFinishListener, Boolean>());

    private final Set<OnCardFullListener> cardFullListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnCardFullListener, Boolean>());

    private final Set<OnNeedFormatCardListener> needFormatCardListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnNeedFormatCardListener, Boolean>());

    private final Set<OnSessionHoldListener> sessionHoldListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnSessionHoldListener, Boolean>());

    private final Set<OnTimeLapseCntListener> timeLapseCntListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnTimeLapseCntListener, Boolean>());

    /**
     * A single slot, unlike the sets: add replaces any earlier listener, and remove clears it
     * whatever argument is passed. initializeConnection hands startSession whatever value the slot
     * holds when it runs.
     */
    private OnStartSessionListener startSessionListener = null;

    /**
     * getInstance creates it lazily while holding the class lock.
     */
    private static LantanexCR38 mInstance;

    /**
     * Context from the first getInstance call. It is given to the player and used to read the
     * current SSID and BSSID.
     */
    private final Context context;

    protected DeviceCommand deviceCommand;

    /**
     * PriorityBlockingQueue is unbounded, so execute never rejects a task for lack of room.
     */
    protected BlockingQueue<Runnable> commandQueue = new PriorityBlockingQueue<Runnable>();

    /**
     * A single worker thread runs every command queued here, including the ones handed to
     * LantanexCommonImpl, so those commands run one at a time. Because the queue is a
     * PriorityBlockingQueue, queued tasks must be Comparable and run in their own order rather
     * than submission order. Tasks that compare equal have no guaranteed order among themselves.
     * The first task given to an idle pool with no thread yet starts the worker directly and skips
     * the queue.
     */
    protected Executor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS,
            commandQueue);

    /**
     * Set from EPVlcPlayer2.shared() on the first startLivePreview and null until then, which
     * stopLivePreview checks.
     */
    private EPVlcPlayer2 player;

    /**
     * Counts initialize calls not yet matched by uninitialize. Crossing zero in either direction
     * starts or ends the session.
     */
    private AtomicInteger referenceCount = new AtomicInteger(0);

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private LantanexCR38(Context context) {
        this.context = context;
        // Field initializers run before this constructor body, including onDeviceNotify declared
        // further down. DeviceCommand therefore receives the notifier object rather than null.
        deviceCommand = new DeviceCommand(onDeviceNotify);
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance. Only
     * the first call's context is kept; contexts passed later are ignored.
     */
    @NoStripFromProguard
    public synchronized static LantanexCR38 getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LantanexCR38(context);
        }
        return mInstance;
    }

    /**
     * Throwing here keeps the singleton from being duplicated through clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Removes every double quote, lower-cases the text and tests the prefix. For example,
     * "CR38_1A2B" becomes cr38_1a2b and matches, while MyCR38 fails because the match is only at
     * the start. ssid must be non-null.
     */
    @NoStripFromProguard
    public static boolean isSupport(String ssid) {
        String modelName = MODEL_NAME;
        return ssid.replace("\"", "").toLowerCase().startsWith(modelName.toLowerCase());
    }

    @Override
    public String[] getSupportSSIDPrefix() {
        return new String[] { SUPPORTED_SSID_PREFIX };
    }

    /**
     * Returns the current Wi-Fi SSID reported by WifiConnectionMonitor, not MODEL_NAME.
     */
    @Override
    public String getModelName() {
        String ssid = WifiConnectionMonitor.getCurrentSSID(context);
        return ssid;
    }

    /**
     * The player is fetched on the caller's thread. The buffer reset, the surface-size read and
     * the playback start run later as a priority-1 task on the command thread, so the holder's
     * frame size at that moment is what the player receives.
     */
    @Override
    public void startLivePreview(final SurfaceHolder holder,
            final OnLivePreviewStartedListener listener) {
        if (player == null) {
            player = EPVlcPlayer2.shared();
            player.setContext(context);
        }
        CommandItem<Void> taskItem = new CommandItem<Void>(
                1, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        ReturnInfo ret = deviceCommand.resetVideoBuffer(false);
                        // The reset reply is only logged; playback starts whatever it says.
                        Log.d(TAG, "reset vf for live preview: " + ret.toString());
                        Rect rect = holder.getSurfaceFrame();
                        startPlay(holder, rect.width(), rect.height(), listener);
                        return null;
                    }
                });
        executor.execute(taskItem);
    }

    /**
     * Plays the RTSP link from deviceCommand into the holder at the given size and forwards both
     * player outcomes to cb. A null cb is allowed, and the outcomes are then dropped.
     */
    private void startPlay( SurfaceHolder holder, int width, int height,
            final OnLivePreviewStartedListener cb) {
        Log.d(TAG, "start to play");
        player.play(deviceCommand.getRtspLink(), holder, width, height, new EPVlcPlayer2.OnPlayResultCallback2() {

            @Override
            public void onMediaPlayerStoppedUnexpectedly() {
                if( cb!=null ) {
                    cb.onMediaPlayerStoppedUnexpectedly();
                }
            }

            @Override
            public void finish(EPVlcPlayer player, boolean success) {
                if (cb != null) {
                    cb.onLivePreviewResult(success);
                }
            }
        });
    }

    /**
     * Runs on the command thread from the task queued by initialize. Every step is a blocking
     * deviceCommand call. An IOException or an interruption leaves the method at that step, before
     * the completion listeners run.
     */
    private void initializeConnection( ) throws IOException, InterruptedException{
        int ret = deviceCommand.startSession(ADDRESS, COMMAND_PORT,
                DATA_PORT, startSessionListener);
        Log.d(TAG, "start session return value: " + ret);
        // The two failure codes send a fixed message to session-hold listeners and return before
        // any configuration. Any other return value continues with setup.
        if (ret == ReturnCode.SESSION_START_FAIL.value()) {
            handleSessionHoldNotification("Someone holds the session.");
            return;
        } else if (ret == ReturnCode.INVALID_PASSWORD.value()) {
            handleSessionHoldNotification("The password is wrong.");
            return;
        }
        // Settings are read before the buffer is stopped, so their device status reflects the
        // camera as the session opened. That status decides below whether recording is resumed.
        ReturnInfo get = deviceCommand.getAllSettings();
        Log.d(TAG, "get setting info: "+ get.toString());
        DeviceSettings deviceSettings = LantanexCommonImpl.parseCameraSetting(get.getKeyValues());

        // Setup order is: stop the video buffer, set the camera clock to the local current time,
        // select RTSP streaming, then enable low-resolution clip saving.
        ReturnInfo stopBufferInfo = deviceCommand.stopVideoBuffer();
        Log.d(TAG, "stop video buffer: "+ stopBufferInfo.toString());
        ReturnInfo clockInfo = deviceCommand.setCameraClock(System.currentTimeMillis());
        Log.d(TAG, "set date time: "+ clockInfo.toString());
        ReturnInfo streamInfo = deviceCommand.setStreamOutType(DeviceCommand.StreamingType.TYPE_RTSP);
        Log.d(TAG, "set stream type: "+ streamInfo.toString());
        ReturnInfo lowResolutionInfo = deviceCommand.setSaveLowResolution(true);
        Log.d(TAG, "set save low resolution clip: "+ lowResolutionInfo.toString());
        // These sleeps block the single command thread, so every queued command waits out the
        // pauses: 1.5 s in all, or 2.5 s when recording is resumed.
        Thread.sleep(1000);
        ReturnInfo resetBufferInfo = deviceCommand.resetVideoBuffer(true);
        Log.d(TAG, "reset vf: "+ resetBufferInfo.toString());
        Thread.sleep(500);
        // Restarts recording only if the camera was recording when the settings were read.
        if( deviceSettings.getDeviceStatus() == DeviceStatus.RECORD ) {
            ReturnInfo record = deviceCommand.startRecord();
            Log.d(TAG, "start record: "+ record.toString());
            Thread.sleep(1000);
        }
        // Reached only when startSession returned neither failure code and no step threw.
        for( OnInitializeCompleteListener listener:initializeCompleteListeners ){
            listener.onComplete();
        }
    }



    /**
     * getAndIncrement returns the old count, so only the call that moves it from 0 to 1 queues the
     * connection task. For example, two initialize calls give count 2 but only one session start.
     */
    @Override
    public void initialize(){
        if( referenceCount.getAndIncrement() == 0 ) {
            CommandItem<?> taskItem = new CommandItem(1, new Callable() {
                @Override
                public Object call() throws Exception {
                    initializeConnection();
                    return null;
                }
            });
            // Queued rather than run inline, so initialize returns at once and the connection
            // steps with their sleeps happen on the command thread.
            executor.execute(taskItem);
        }
    }

    @Override
    public void uninitialize(){
        // decrementAndGet returns the new count, so only the call that brings it back to 0 queues
        // teardown. After two initialize calls, the first uninitialize leaves 1 and does nothing.
        if( referenceCount.decrementAndGet() == 0 ) {
            CommandItem<?> taskItem = new CommandItem(1, new Callable() {
                @Override
                public Object call() throws Exception {
                    // The session is stopped before the socket is closed; uninitialize listeners
                    // then run on the command thread.
                    deviceCommand.stopSession();
                    deviceCommand.closeSocket();
                    for (OnUninitializeCompleteListener listener : uninitializeCompleteListeners) {
                        listener.onUninitialized();
                    }
                    return null;
                }
            });
            executor.execute(taskItem);
        }
    }


    /**
     * Calls the player directly on the caller's thread, not through the command queue, so it does
     * not wait behind queued commands.
     */
    @Override
    public void stopLivePreview() {
        Log.d(TAG, "stop live preview");
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Synchronous variant: queues the listing at priority 1, then blocks the caller in
     * taskItem.get() until the command thread has run it. Calling it from a task already on this
     * executor would wait forever, because the single worker would be the thread blocked.
     */
    @Override
    public void fetchDeviceItemList(final int deviceItemTypes, final OnDeviceItemListedListener listener){
        CommandItem<ArrayList<FileItem>> taskItem = new CommandItem<>(1,
                new Callable<ArrayList<FileItem>>() {
                    @Override
                    public ArrayList<FileItem> call() {
                        // null marks failure. An OperationFailException leaves it null, and the
                        // listener then receives onFail.
                        ArrayList<FileItem> result = null;
                        try {
                            result = fetchDeviceItemListImpl(deviceItemTypes);
                        } catch (OperationFailException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
        executor.execute(taskItem);

        try {
            ArrayList<FileItem> result = taskItem.get();
            if (result != null) {
                listener.onFinish(result, false);
            } else {
                listener.onFail();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void asyncStartRecord(OnOperationCompleteListener listener) {
        // Every LantanexCommonImpl call below receives this instance's executor. Their commands
        // therefore share the single command thread and queue with the tasks built in this class.
        LantanexCommonImpl.asyncStartRecord(executor, deviceCommand, listener);
    }

    @Override
    public void asyncStopRecord(OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncStopRecord(executor, deviceCommand, listener);
    }

    /**
     * Asynchronous variant queued with priority 3 instead of 1. The listener is called on the
     * command thread with onFinish, or with onFail when a listing step fails.
     */
    @Override
    public void asyncFetchDeviceItemList(final int deviceItemTypes, final OnDeviceItemListedListener listener){
        CommandItem<Void> taskItem = new CommandItem<>(3,
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        try {
                            ArrayList<FileItem> result = fetchDeviceItemListImpl(deviceItemTypes);
                            // When DCIM has no subfolders, an empty list reaches onFinish;
                            // partiallyFetched is passed as false.
                            listener.onFinish(result, false);
                        } catch (OperationFailException e) {
                            listener.onFail();
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
        executor.execute(taskItem);
    }

    /**
     * Reports success at once on the caller's thread without contacting the camera.
     */
    @Override
    public void deviceInitialize(OnDeviceInitializeListener listener) {
        listener.onSuccess();
    }

    /**
     * Each support* method in this class returns a constant true, whichever camera is connected.
     */
    @Override
    public boolean supportDeleteRemoteItem() {
        return true;
    }

    @Override
    public boolean supportLivePreview() {
        return true;
    }

    @Override
    public boolean supportManualRecordOperation() {
        return true;
    }

    @Override
    public boolean supportManualSetMute() {
        return true;
    }

    @Override
    public boolean supportSetVideoResolution() {
        return true;
    }

    @Override
    public boolean supportSetLDWS() {
        return true;
    }

    @Override
    public boolean supportSetFCWS() {
        return true;
    }

    @Override
    public boolean supportSetDateTimeOverlay() {
        return true;
    }

    @Override
    public boolean supportMotionDetection() {
        return true;
    }

    @Override
    public boolean supportSetExposure() {
        return true;
    }

    @Override
    public boolean supportSetGSensor() {
        return true;
    }

    @Override
    public boolean supportFormatSDCard() {
        return true;
    }

    @Override
    public boolean supportFactoryReset() {
        return true;
    }

    @Override
    public boolean supportSetWifiConfig() {
        return true;
    }

    @Override
    public boolean supportSetVolume() {
        return true;
    }

    /**
     * Runs on the caller's thread and calls deviceCommand directly, outside the command queue.
     * TOKEN_LOCKED is the reply treated as success here; any other code at either step returns the
     * empty list instead of throwing.
     */
    public ArrayList<String> fetchAllFolders(){
        final ArrayList<String> ret = new ArrayList<>();
        ReturnInfo cdInfo = deviceCommand.changeDirectory("/tmp/fuse_d/DCIM");
        Log.d(TAG, "change directory return: " + cdInfo.toString());
        if( cdInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED ){
            return ret;
        }
        ReturnInfo listInfo = deviceCommand.listCurrentDirectory();
        Log.d(TAG, "list directory return: " + listInfo.toString());
        if( listInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED ){
            return ret;
        }
        List<FileItem> fileItems = listInfo.getFileList();
        for ( FileItem item: fileItems) {
            // Folder entries are recognised by a trailing slash: 100MEDIA/ is kept and a.mp4 is
            // dropped.
            if( item.filename.endsWith("/")) {
                ret.add(item.filename);
            }
        }
        return ret;
    }

    /**
     * Also runs directly on the caller's thread. Folder names from fetchAllFolders already end in
     * a slash, so the path becomes, for example, /tmp/fuse_d/DCIM/100MEDIA/. A failed step is
     * logged and yields an empty list.
     */
    public ArrayList<FileItem> fetchFileList(final String folder){
        final ArrayList<FileItem> ret = new ArrayList<>();
        // Sets the folder on deviceCommand before listing, in the same order that
        // fetchDeviceItemListImpl uses.
        deviceCommand.setFolderName(folder);
        String path = "/tmp/fuse_d/DCIM/" + folder;
        try {
            final List<FileItem> fileItems = getRemoteDirListing(path);
            ret.addAll(fileItems);
        } catch (OperationFailException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Changes to path, then lists it. Both replies must carry TOKEN_LOCKED or an
     * OperationFailException is thrown, so callers get either the full listing or an exception.
     */
    private List<FileItem> getRemoteDirListing(String path) throws OperationFailException {
        ReturnInfo cdInfo = deviceCommand.changeDirectory(path);
        Log.d(TAG, "change directory return: " + cdInfo.toString());
        if( cdInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED ){
            throw new OperationFailException("Fail to lock token");
        }
        ReturnInfo listInfo = deviceCommand.listCurrentDirectory();
        Log.d(TAG, "list directory return: " + listInfo.toString());
        if( listInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED ){
            throw new OperationFailException("Fail to lock token");
        }
        return listInfo.getFileList();
    }

    /**
     * Lists DCIM, then each subfolder one level down, and returns their entries as one flat list
     * in the order the camera listed the folders. Files directly in DCIM are not included. A
     * failure in any folder throws and discards what earlier folders returned. Both callers in
     * this class run it on the command thread.
     */
    private ArrayList<FileItem> fetchDeviceItemListImpl(int deviceItemTypes) throws OperationFailException {
        final ArrayList<FileItem> ret = new ArrayList<FileItem>();
        ReturnInfo cdInfo = deviceCommand.changeDirectory("/tmp/fuse_d/DCIM");
        Log.d(TAG, "change directory return: " + cdInfo.toString());
        if( cdInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED ){
            throw new OperationFailException("Fail to lock token");
        }
        ReturnInfo listInfo = deviceCommand.listCurrentDirectory();
        Log.d(TAG, "list directory return: " + listInfo.toString());
        if( listInfo.getReturnCode() != ReturnCode.TOKEN_LOCKED ){
            throw new OperationFailException("Fail to lock token");
        }
        List<FileItem> fileItems = listInfo.getFileList();

        for ( FileItem item: fileItems) {
            String path = "/tmp/fuse_d/DCIM/" + item.filename;
            Log.d(TAG, "calling getRemoteDirListing: " + path);
            // path ends in a slash exactly when item.filename does, so this selects folders:
            // 100MEDIA/ gives /tmp/fuse_d/DCIM/100MEDIA/.
            if( path.endsWith("/")) {
                deviceCommand.setFolderName(item.filename);
                final List<FileItem> folderItems = getRemoteDirListing(path);
                ret.addAll(folderItems);
            }
        }

        return ret;
    }

    private DeviceItemAttribute createVideoItem(String bssid, String folder,
                                                FileItem item, DeviceItemType type) {
        URI uri = null;
        try {
            uri = new URI(DEVICE_ITEM_ADDRESS + folder + item.filename);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        DeviceItemAttribute deviceItem = new DeviceItemAttribute(bssid, type,
                uri, item.utcTime, 0L);
        // The id hashes the address string, not the URI object, so it is computed even when the
        // URI failed to parse. calculateUniqueId reads the BSSID itself instead of using the bssid
        // argument.
        deviceItem.setUniqueId(calculateUniqueId(DEVICE_ITEM_ADDRESS + folder
                + item.filename, item.utcTime));
        deviceItem.setThumbnailAddress(uri);
        return deviceItem;
    }

    /**
     * Hashes, in order, the current BSSID bytes, the link bytes in the platform default charset
     * and utc, then hex-encodes the SHA-1 digest. The same file reached through a different access
     * point therefore gets a different id. If SHA1 is unavailable, the id falls back to the last
     * path segment, such as a.mp4.
     */
    private String calculateUniqueId(String linkAddress, long utc) {
        String bssid = WifiConnectionMonitor.getCurrentBSSID(context);
        String ret;
        try {
            MessageDigest MD = MessageDigest.getInstance("SHA1");
            MD.update(bssid.getBytes());
            MD.update(linkAddress.getBytes());
            // ByteBuffer defaults to big-endian, so utc 1 is hashed as seven zero bytes followed
            // by a byte of 1.
            MD.update(ByteBuffer.allocate(8).putLong(utc).array());
            byte[] bytes = MD.digest();
            ret = StringUtility.hexByteArrayToString(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ret = FilenameUtils.getName(linkAddress);
        }
        return ret;
    }

    @Override
    public void asyncSetStartupRecord(boolean enable, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetStartupRecord(executor, deviceCommand, enable, listener);
    }

    @Override
    public boolean isStartupRecordEnable() {
        return LantanexCommonImpl.isStartupRecordEnable(executor, deviceCommand);
    }

    @Override
    public DeviceSettings getDeviceSettings() {
        return LantanexCommonImpl.getDeviceSettings(executor, deviceCommand);
    }

    @Override
    public void addStartEmergencyListener(OnStartEmergencyListener listener) {
        startEmergencyListeners.add(listener);
    }

    @Override
    public void removeStartEmergencyListener(OnStartEmergencyListener listener) {
        startEmergencyListeners.remove(listener);
    }

    @Override
    public void addEmergencyDoneListener(OnEmergencyDoneListener listener) {
        emergencyDoneListeners.add(listener);
    }

    @Override
    public void removeEmergencyDoneListener(OnEmergencyDoneListener listener) {
        emergencyDoneListeners.remove(listener);
    }

    @Override
    public void asyncSetGSensor(final GSensorSetting setting,
            final OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetGSensor(executor, deviceCommand, setting, listener);
    }

    @Override
    public void asyncSetLDWS(boolean enable, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetLDWS(executor, deviceCommand, enable, listener);
    }

    @Override
    public void asyncSetFCWS(boolean enable, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetFCWS(executor, deviceCommand, enable, listener);
    }

    @Override
    public void asyncSetMotionDetection(boolean enable, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetMotionDetection(executor, deviceCommand, enable, listener);
    }

    @Override
    public void asyncSetExposure(int exposure, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetExposure(executor, deviceCommand, exposure, listener);
    }

    @Override
    public String getVersionInfo() {
        return LantanexCommonImpl.getVersionInfo(executor, deviceCommand);
    }

    @Override
    public void asyncSetDateTime(long utcTime, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetDateTime(executor, deviceCommand, utcTime, listener);
    }

    @Override
    public void asyncSendFile(final String fileName, final String md5sum, final byte[] data,
            final OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSendFile(executor, deviceCommand, fileName, md5sum, data, listener);
    }

    @Override
    public void addGPSRequestListener(OnGPSRequestListener listener) {
        gpsRequestListeners.add(listener);
    }

    @Override
    public void removeGPSRequestListener(OnGPSRequestListener listener) {
        gpsRequestListeners.remove(listener);
    }

    @Override
    public void asyncSetVolume(int volume, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetVolume(executor, deviceCommand, volume, listener);
    }

    @Override
    public void asyncSetWifiConfig(final String ssid, final String password,
            final OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetWifiConfig(executor, deviceCommand, ssid, password, listener);
    }

    @Override
    public void asyncFactoryReset(OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncFactoryReset(executor, deviceCommand, listener);
    }

    @Override
    public void asyncFormatSD(OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncFormatSD(executor, deviceCommand, listener);
    }

    @Override
    public void asyncSetDateTimeOverlay(boolean enable, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetDateTimeOverlay(executor, deviceCommand, enable, listener);
    }

    @Override
    public VideoResolution getVideoResolution() {
        return LantanexCommonImpl.getVideoResolution(executor, deviceCommand);
    }

    @Override
    public void asyncSetMute(boolean mute, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetMute(executor, deviceCommand, mute, listener);
    }

    @Override
    public void setMute(boolean mute) {
        LantanexCommonImpl.setMute(executor, deviceCommand, mute);
    }

    @Override
    public boolean isMute() {
        return LantanexCommonImpl.isMute(executor, deviceCommand);
    }

    @Override
    public void asyncSetVideoResolution(final VideoResolution resolution,
            final OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetVideoResolution(executor, deviceCommand, resolution, listener);
    }

    @Override
    public void asyncDeleteRemoteFile(final String fullPath, final OnItemDeletedListener listener) {
        LantanexCommonImpl.asyncDeleteRemoteFile(executor, deviceCommand, fullPath, listener);
    }

    @Override
    public DeviceStatus getDeviceStatus() {
        return LantanexCommonImpl.getDeviceStatus(executor, deviceCommand);
    }

    @Override
    public void stopRecord() {
        LantanexCommonImpl.stopRecord(executor, deviceCommand);
    }

    @Override
    public void startRecord() {
        LantanexCommonImpl.startRecord(executor, deviceCommand);
    }

    @Override
    public void takePhoto() {
        LantanexCommonImpl.takePhoto(executor, deviceCommand);
    }

    @Override
    public void asyncTakePhoto(OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncTakePhoto(executor, deviceCommand, listener);
    }

    @Override
    public void asyncSwitchTimeLapse(OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSwitchTimeLapse(executor, deviceCommand, listener);
    }

    @Override
    public void asyncSetPhotoResolution(PhotoResolution resolution,
            OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetPhotoResolution(executor, deviceCommand, resolution, listener);
    }

    @Override
    public void asyncSetPhotoBurstCount(PhotoBurstSetting setting,
            OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetPhotoBurstCount(executor, deviceCommand, setting, listener);
    }

    @Override
    public void asyncPhotoBurst(PhotoBurstSetting setting, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncPhotoBurst(executor, deviceCommand, setting, listener);
    }

    @Override
    public void asyncPhotoBurst(OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncPhotoBurst(executor, deviceCommand, listener);
    }

    @Override
    public PhotoBurstSetting getPhotoBurstSetting() {
        return LantanexCommonImpl.getPhotoBurstSetting(executor, deviceCommand);
    }

    @Override
    public PhotoResolution getPhotoResolution() {
        return LantanexCommonImpl.getPhotoResolution(executor, deviceCommand);
    }

    @Override
    public void asyncTimeLapse(TimeLapseSetting setting, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncTimeLapse(executor, deviceCommand, setting, listener);
    }

    @Override
    public TimeLapseSetting getTimeLapseSetting() {
        return LantanexCommonImpl.getTimeLapseSetting(executor, deviceCommand);
    }

    @Override
    public boolean isTimelapseRunning() {
        return LantanexCommonImpl.isTimelapseRunning(executor, deviceCommand);
    }

    @Override
    public String getCurrentRecordFilename() {
        return LantanexCommonImpl.getCurrentRecordFilename(executor, deviceCommand);
    }

    @Override
    public void asyncGetCurrentRecordFilename(OnCurrentRecordFilenameListener listener) {
        LantanexCommonImpl.asyncGetCurrentRecordFilename(executor, deviceCommand, listener);
    }

    @Override
    public void addRecKeyListener(OnRecKeyListener listener) {
        recKeyListeners.add(listener);
    }

    @Override
    public void removeRecKeyListener(OnRecKeyListener listener) {
        recKeyListeners.remove(listener);
    }

    @Override
    public void addStartRecordListener(OnStartRecordListener listener) {
        startRecordListeners.add(listener);
    }

    @Override
    public void removeStartRecordListener(OnStartRecordListener listener) {
        startRecordListeners.remove(listener);
    }

    @Override
    public void addStopRecordListener(OnStopRecordListener listener) {
        stopRecordListeners.add(listener);
    }

    @Override
    public void removeStopRecordListener(OnStopRecordListener listener) {
        stopRecordListeners.remove(listener);
    }

    @Override
    public void addStartTimelapseListener(OnStartTimelapseListener listener) {
        startTimelapseListeners.add(listener);
    }

    @Override
    public void removeStartTimelapseListener(OnStartTimelapseListener listener) {
        startTimelapseListeners.remove(listener);
    }

    @Override
    public void addStopTimelapseListener(OnStopTimelapseListener listener) {
        stopTimelapseListeners.add(listener);
    }

    @Override
    public void removeStopTimelapseListener(OnStopTimelapseListener listener) {
        stopTimelapseListeners.remove(listener);
    }

    @Override
    public void addStartPhotoBurstListener(OnStartPhotoBurstListener listener) {
        startPhotoBurstListeners.add(listener);
    }

    @Override
    public void removeStartPhotoBurstListener(OnStartPhotoBurstListener listener) {
        startPhotoBurstListeners.remove(listener);
    }

    @Override
    public void addStopPhotoBurstListener(OnStopPhotoBurstListener listener) {
        stopPhotoBurstListeners.add(listener);
    }

    @Override
    public void removeStopPhotoBurstListener(OnStopPhotoBurstListener listener) {
        stopPhotoBurstListeners.remove(listener);
    }

    @Override
    public void addPrerecordListener(OnPrerecordListener listener) {
        prerecordListeners.add(listener);
    }

    @Override
    public void removePrerecordListener(OnPrerecordListener listener) {
        prerecordListeners.remove(listener);
    }

    @Override
    public void addSocketErrorListener(OnSocketErrorListener listener) {
        socketerrorListeners.add(listener);
    }

    @Override
    public void removeSocketErrorListener(OnSocketErrorListener listener) {
        socketerrorListeners.remove(listener);
    }

    @Override
    public void addInitializeCompleteListener(OnInitializeCompleteListener listener) {
        initializeCompleteListeners.add(listener);
    }

    @Override
    public void removeInitializeCompleteListener(OnInitializeCompleteListener listener) {
        initializeCompleteListeners.remove(listener);
    }

    @Override
    public void addUninitializeCompleteListener(OnUninitializeCompleteListener listener) {
        uninitializeCompleteListeners.add(listener);
    }

    @Override
    public void removeUninitializeCompleteListener(OnUninitializeCompleteListener listener) {
        uninitializeCompleteListeners.remove(listener);
    }

    @Override
    public void addShutterFinishListener(OnShutterFinishListener listener) {
        shutterFinishListeners.add(listener);
    }

    @Override
    public void removeShutterFinishListener(OnShutterFinishListener listener) {
        shutterFinishListeners.remove(listener);
    }

    @Override
    public void addCardFullListener(OnCardFullListener listener) {
        cardFullListeners.add(listener);
    }

    @Override
    public void removeCardFullListener(OnCardFullListener listener) {
        cardFullListeners.remove(listener);
    }

    @Override
    public void addNeedFormatCardListener(OnNeedFormatCardListener listener) {
        needFormatCardListeners.add(listener);
    }

    @Override
    public void removeNeedFormatCardListener(OnNeedFormatCardListener listener) {
        needFormatCardListeners.remove(listener);
    }

    @Override
    public void addSessionHoldListener(OnSessionHoldListener listener) {
        sessionHoldListeners.add(listener);
    }

    @Override
    public void removeSessionHoldListener(OnSessionHoldListener listener) {
        sessionHoldListeners.remove(listener);
    }

    @Override
    public void addTimeLapseCntListener(OnTimeLapseCntListener listener) {
        timeLapseCntListeners.add(listener);
    }

    @Override
    public void removeTimeLapseCntListener(OnTimeLapseCntListener listener) {
        timeLapseCntListeners.remove(listener);
    }

    /**
     * Stores a single listener, replacing any earlier one; startSession receives it the next time
     * a session is opened.
     */
    @Override
    public void addStartSessionListener(OnStartSessionListener listener) {
        this.startSessionListener = listener;
    }

    /**
     * Clears the slot even when listener is not the one stored.
     */
    @Override
    public void removeStartSessionListener(OnStartSessionListener listener) {
        this.startSessionListener = null;
    }

    /**
     * deviceCommand calls these methods on its own thread, not on the command executor, so
     * listeners reached from here cannot assume they run on the command thread.
     */
    private OnDeviceNotify onDeviceNotify = new OnDeviceNotify() {
        @Override
        public void onNotify(ReturnInfo info) {
            Log.d(TAG, "device notifier: " + info.toString());
            // Type matching is exact apart from case. A null type and any type not listed are
            // ignored, and both emergency recording and event_record_complete reach the
            // emergency-done listeners.
            final String type = info.getType();
            if (type != null) {
                if (type.equalsIgnoreCase("gps data")) {
                    // GPS data notifications are ignored
                } else if (type.equalsIgnoreCase("Start EMG Record")) {
                    handleStartEmergencyNotification(info);
                } else if (type.equalsIgnoreCase("emergency recording")) {
                    handleEmergencyNotification(info);
                } else if (type.equalsIgnoreCase("event_record_complete")) {
                    handleAmbaEmergencyNotification(info);
                } else if (type.equalsIgnoreCase("REC Button Press")) {
                    handleRecKeyNotification(info);
                } else if (type.equalsIgnoreCase("starting_video_record")) {
                    handleStartRecordNotification(info);
                } else if (type.equalsIgnoreCase("video_record_complete")) {
                    handleStopRecordNotification(info);
                } else if (type.equalsIgnoreCase("continue_capture_start")) {
                    handleStartTimelapseNotification(info);
                } else if (type.equalsIgnoreCase("continue_capture_stop")) {
                    handleStopTimelapseNotification(info);
                } else if (type.equalsIgnoreCase("continue_burst_start")) {
                    handleStartPhotoBurstNotification(info);
                } else if (type.equalsIgnoreCase("burst finish")) {
                    handleStopPhotoBurstNotification(info);
                } else if (type.equalsIgnoreCase("prerecord mode")) {
                    handlePrerecordNotification(info);
                } else if (type.equalsIgnoreCase("CARD FULL")) {
                    handleCardFullNotification(info);
                } else if (type.equalsIgnoreCase("NEED FORMAT CARD")) {
                    handleNeedFormatCardNotification(info);
                } else if (type.equalsIgnoreCase("Time Lapse Cnt")) {
                    handleTimeLapseCntNotification(info);
                } else if( type.equalsIgnoreCase("shutter finish")){
                    // shutter finish is dispatched inline, and its listeners receive no arguments.
                    for (OnShutterFinishListener listener : shutterFinishListeners) {
                        listener.onCallback();
                    }
                }
            }
        }

        @Override
        public void onQuerySessionHolder() {
            Log.d(TAG, "calling ackQuerySessionHolder()");
            deviceCommand.ackQuerySessionHolder();
        }

        @Override
        public void onConnectionError(Exception e) {
            // Listeners receive the fixed text socket error; the exception itself is not passed
            // on.
            for (OnSocketErrorListener listener : socketerrorListeners) {
                listener.onCallback("socket error");
            }
        }

        @Override
        public void onSystemBusy() {

        }
    };

    /**
     * Listeners receive the notification's type text, as in the other single-argument handlers
     * below.
     */
    private void handleStartEmergencyNotification(ReturnInfo info) {
        for (OnStartEmergencyListener listener : startEmergencyListeners) {
            listener.onCallback(info.getType());
        }
    }

    private void handleAmbaEmergencyNotification(ReturnInfo info) {
        Log.d(TAG, "AMBA event_record_complete: ");
        String filename = null;
        if (info.hasParameters()) {
            Log.d(TAG, "param = " + info.getParameters());
            // Listeners receive the first parameter, or a null file name when there are no
            // parameters.
            filename = info.getParameters().get(0);
        }
        for (OnEmergencyDoneListener listener : emergencyDoneListeners) {
            listener.onCallback(filename);
        }
    }

    private void handleEmergencyNotification(ReturnInfo info) {
        String filename = null;
        if (info.hasParameters()) {
            Log.d(TAG, "param = " + info.getParameters());
            // Same rules as the event_record_complete handler: null without parameters, otherwise
            // the first parameter.
            filename = info.getParameters().get(0);
        }
        for (OnEmergencyDoneListener listener : emergencyDoneListeners) {
            listener.onCallback(filename);
        }
    }

    /**
     * Parses start_time and end_time as yyyy-MM-dd HH:mm:ss in the default time zone into epoch
     * milliseconds and passes them with file_name. Each listener triggers a fresh parse of both
     * values. A ParseException ends the whole loop, so no later listener is called. The formatter
     * is created per call and never shared between threads.
     */
    private void handleGPSDataNotification(ReturnInfo info) {
        Map<String, String> map = info.getKeyValues();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            for (OnGPSRequestListener listener : gpsRequestListeners) {
                listener.onCallback(map.get("file_name"),
                        format.parse(map.get("start_time")).getTime(),
                        format.parse(map.get("end_time")).getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each handler iterates its own listener set. A listener that throws ends that loop, and the
     * exception leaves onNotify.
     */
    private void handleRecKeyNotification(ReturnInfo info) {
        for (OnRecKeyListener listener : recKeyListeners) {
            listener.onCallback(info.getType());
        }
    }

    private void handleStartRecordNotification(ReturnInfo info) {
        for (OnStartRecordListener listener : startRecordListeners) {
            listener.onCallback(info.getType());
        }
    }

    /**
     * Stop-style handlers pass the parameters list as well as the type, while start-style handlers
     * pass only the type.
     */
    private void handleStopRecordNotification(ReturnInfo info) {
        for (OnStopRecordListener listener : stopRecordListeners) {
            listener.onCallback(info.getType(), info.getParameters());
        }
    }

    private void handleStartTimelapseNotification(ReturnInfo info) {
        for (OnStartTimelapseListener listener : startTimelapseListeners) {
            listener.onCallback(info.getType());
        }
    }

    private void handleStopTimelapseNotification(ReturnInfo info) {
        for (OnStopTimelapseListener listener : stopTimelapseListeners) {
            listener.onCallback(info.getType(), info.getParameters());
        }
    }

    private void handleStartPhotoBurstNotification(ReturnInfo info) {
        for (OnStartPhotoBurstListener listener : startPhotoBurstListeners) {
            listener.onCallback(info.getType());
        }
    }

    private void handleStopPhotoBurstNotification(ReturnInfo info) {
        for (OnStopPhotoBurstListener listener : stopPhotoBurstListeners) {
            listener.onCallback(info.getType(), info.getParameters());
        }
    }

    private void handlePrerecordNotification(ReturnInfo info) {
        for (OnPrerecordListener listener : prerecordListeners) {
            listener.onCallback(info.getType());
        }
    }

    private void handleCardFullNotification(ReturnInfo info) {
        for (OnCardFullListener listener : cardFullListeners) {
            listener.onCallback(info.getType());
        }
    }

    private void handleNeedFormatCardNotification(ReturnInfo info) {
        for (OnNeedFormatCardListener listener : needFormatCardListeners) {
            listener.onCallback(info.getType());
        }
    }

    /**
     * Takes a plain message instead of a ReturnInfo; initializeConnection passes text naming which
     * session failure occurred.
     */
    private void handleSessionHoldNotification(String type) {
        for (OnSessionHoldListener listener : sessionHoldListeners) {
            listener.onCallback(type);
        }
    }

    /**
     * Passes type and parameters, like the stop handlers.
     */
    private void handleTimeLapseCntNotification(ReturnInfo info) {
        for (OnTimeLapseCntListener listener : timeLapseCntListeners) {
            listener.onCallback(info.getType(), info.getParameters());
        }
    }

    @Override
    public boolean supportSetSystemMode() {
        return true;
    }

    @Override
    public void asyncSetSystemMode(SystemModeSetting systemMode,
            OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetSystemMode(executor, deviceCommand, systemMode, listener);
    }

    @Override
    public SystemModeSetting getSystemMode() {
        return LantanexCommonImpl.getSystemMode(executor, deviceCommand);
    }

    @Override
    public boolean supportSetImageRotate() {
        return true;
    }

    @Override
    public void asyncSetImageRotate(ImageRotateSetting imageRotate,
            OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetImageRotate(executor, deviceCommand, imageRotate, listener);
    }

    @Override
    public ImageRotateSetting getImageRotate() {
        return LantanexCommonImpl.getImageRotate(executor, deviceCommand);
    }

    @Override
    public boolean supportSetLanguage() {
        return true;
    }

    @Override
    public void asyncSetLanguage(LanguageSetting language, OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetLanguage(executor, deviceCommand, language, listener);
    }

    @Override
    public LanguageSetting getLanguage() {
        return LantanexCommonImpl.getLanguage(executor, deviceCommand);
    }

    @Override
    public void asyncSetLoopRecordTime(LoopRecordTime loopRecordTime,
            OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetLoopRecordTime(executor, deviceCommand, loopRecordTime, listener);
    }

    @Override
    public LoopRecordTime getLoopRecordTime() {
        return LantanexCommonImpl.getLoopRecordTime(executor, deviceCommand);
    }

    @Override
    public boolean supportIsCardFull() {
        return true;
    }

    @Override
    public boolean isCardFull() {
        return LantanexCommonImpl.isCardFull(executor, deviceCommand);
    }

    @Override
    public boolean supportGetTimeLapseCount() {
        return true;
    }

    @Override
    public int getTimeLapseCount() {
        return LantanexCommonImpl.getTimeLapseCount(executor, deviceCommand);
    }

    @Override
    public boolean supportGetBatteryState() {
        return true;
    }

    @Override
    public String getBatteryState() {
        return LantanexCommonImpl.getBatteryState(executor, deviceCommand);
    }

    @Override
    public void asyncSessionHold(OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSessionHold(executor, deviceCommand, listener);
    }

    @Override
    public boolean isDewarpOn() {
        return LantanexCommonImpl.isDewarpOn(executor, deviceCommand);
    }

    @Override
    public void asyncSetDewarp(final boolean enable, final OnOperationCompleteListener listener) {
        LantanexCommonImpl.asyncSetDewarp(executor, deviceCommand, enable, listener);
    }

}
