/*
 * Stand-in for the Wi-Fi dash camera (a device). At the camera address (icam.camera.address, a
 * loopback address such as 127.0.0.1 here) it speaks the camera's JSON command
 * protocol on TCP 7878 (replies and notifications), accepts the data socket on 8787 and serves the
 * SD card over HTTP on port 80. Its state is real: the session and its token, every setting (kept
 * and reported back by GET_ALL and GET), record, time-lapse, burst and photo, and the card, a
 * folder on this machine holding DCIM/ that plays the camera's /tmp/fuse_d. A run can make it send
 * any notification, hold the session for another phone, leave a request unanswered, hold a file's
 * download and drop the connection.
 */
package standin;

import com.lantanex.device.hardware.LantanexCR38;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CameraStandIn {
    public static final int COMMAND_PORT = 7878;
    public static final int DATA_PORT = 8787;
    public static final int HTTP_PORT = 80;

    private static final String HOST = LantanexCR38.ADDRESS;
    private static final String FUSE = "/tmp/fuse_d";
    private static final String MEDIA = "DCIM/100MEDIA";

    // rval codes of the protocol
    private static final int OK = 0;
    private static final int SESSION_HELD = -3;
    private static final int INVALID_TOKEN = -4;
    private static final int CONFIG_NOT_EXIST = -12;
    private static final int INVALID_OPERATION = -14;
    private static final int NO_MORE_SPACE = -17;
    private static final int SYSTEM_BUSY = -21;
    private static final int OPERATION_UNSUPPORTED = -23;
    private static final int INVALID_PARAM = -25;
    private static final int INVALID_PATH = -26;

    /** Factory settings; "factory default" puts these back. */
    private static final String[][] DEFAULTS = {
            {"video_resolution", "1920x1080 30P 16:9"}, {"photo_size", "8M (3264x2448 4:3)"},
            {"photo burst", "5p1s"}, {"photo time lapse", "1p5s"}, {"loop record", "LOOP_REC_3_MIN"},
            {"sys mode", "CAR_MODE"}, {"image rotate", "AUTO_DETECT"}, {"language", "ENG"},
            {"gs sense", "medium"}, {"ev value", "0.0ev"}, {"volume", "60%"}, {"microphone", "on"},
            {"dewarp", "on"}, {"auto record", "off"}, {"date time stamp overlay", "on"},
            {"motion detection", "off"}, {"sj ldws", "off"}, {"sj fcws", "off"},
            {"stabilization", "off"}, {"save_low_resolution_clip", "on"}, {"stream_out_type", "rtsp"},
            {"wifi config", "CR38_CAMERA,1234567890"}};

    private static final Pattern PAIR = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    private final File card;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Set<Integer> ignored = new HashSet<>();
    private final Map<String, CountDownLatch> heldFiles = new ConcurrentHashMap<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    private ServerSocket commandServer;
    private ServerSocket dataServer;
    private HttpServer httpServer;
    private ScheduledExecutorService timer;

    private OutputStream holder;
    private int token;
    private boolean heldElsewhere;
    private File cwd;
    private String recordName;
    private long recordStart;
    private ScheduledFuture<?> timeLapse;
    private boolean bursting;

    /** card: the folder that plays the SD card; DCIM/ is made in it. */
    public CameraStandIn(File card) {
        this.card = card;
        this.cwd = new File(card, "DCIM");
        for (String[] d : DEFAULTS) {
            settings.put(d[0], d[1]);
        }
        settings.put("app_status", "vf");
        settings.put("card full", "off");
        settings.put("time lapse cnt", "0");
        // The battery reads "full" unless a SET changes it, whereas a camera reports its real
        // charge.
        settings.put("battery", "full");
        // camera_clock is stored once, at construction, and never advances, so GET reports that
        // moment until a SET replaces it; a camera reports its running clock.
        settings.put("camera_clock", clock(System.currentTimeMillis()));
    }

    public synchronized void start() throws IOException {
        new File(card, MEDIA).mkdirs();
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, false));
        commandServer = listen(COMMAND_PORT);
        dataServer = listen(DATA_PORT);
        daemon(() -> accept(commandServer, true), true);
        daemon(() -> accept(dataServer, false), true);
        httpServer = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        httpServer.createContext("/", this::serveHttp);
        httpServer.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, false)));
        httpServer.start();
    }

    /** Closes every socket and frees the ports. */
    public synchronized void stop() {
        close(commandServer);
        close(dataServer);
        dropConnection();
        if (httpServer != null) {
            httpServer.stop(0);
        }
        if (timer != null) {
            timer.shutdownNow();
        }
        timeLapse = null;
        bursting = false;
    }

    /** Sends a notification (msg_id 7) to the phone holding the session. */
    public void sendNotification(String type) {
        sendNotification(type, null);
    }

    public synchronized void sendNotification(String type, String param) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg_id", 7);
        m.put("type", type);
        if (param != null) {
            m.put("param", param);
        }
        send(holder, m);
    }

    /** Asks the phone holding the session who holds it (msg_id 1793); the phone acks. */
    public synchronized void querySessionHolder() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg_id", 1793);
        send(holder, m);
    }

    /** While held, another phone holds the session and START_SESSION is refused with -3. */
    public synchronized void holdSession(boolean held) {
        heldElsewhere = held;
    }

    /** The next request with this msg_id gets no reply. */
    public synchronized void ignoreNext(int msgId) {
        ignored.add(msgId);
    }

    /** Downloads of the named file wait until the latch opens. */
    public void holdFile(String name, CountDownLatch until) {
        heldFiles.put(name, until);
    }

    /** Closes the phone's command and data connections. */
    public void dropConnection() {
        for (Socket s : connections) {
            close(s);
        }
        connections.clear();
        synchronized (this) {
            holder = null;
        }
    }

    /** The value the camera keeps for a setting key (as GET reports it), or null. */
    public synchronized String setting(String type) {
        return settings.get(type);
    }

    /** Sets the card's "card full" state; the run sends "CARD FULL" itself if it wants to. */
    public synchronized void setCardFull(boolean full) {
        settings.put("card full", full ? "on" : "off");
    }

    /** A recorded clip: FILEnnnn.mp4 with its _thm.mp4 and .nmea. Returns the clip's name. */
    public synchronized String addVideo() throws IOException {
        String base = nextName();
        writeClip(base + ".mp4", base, System.currentTimeMillis(), 3);
        return base + ".mp4";
    }

    /** An emergency clip EMRGnnnn.mp4, with FILEnnnn_thm.mp4 and FILEnnnn.nmea. */
    public synchronized String addEmergencyClip() throws IOException {
        String base = nextName();
        String name = base.replace("FILE", "EMRG") + ".mp4";
        writeClip(name, base, System.currentTimeMillis(), 3);
        return name;
    }

    public synchronized String addPhoto() throws IOException {
        String name = nextName() + ".jpg";
        writePhoto(name);
        return name;
    }

    // ---- command socket ----

    private void accept(ServerSocket server, boolean commands) {
        try {
            while (true) {
                Socket s = server.accept();
                connections.add(s);
                daemon(() -> {
                    if (commands) {
                        serveCommands(s);
                    } else {
                        drain(s);
                    }
                }, true);
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private void drain(Socket s) {
        try (InputStream in = s.getInputStream()) {
            byte[] buf = new byte[8192];
            while (in.read(buf) != -1) {
                // PUT_FILE data is not kept
            }
        } catch (IOException e) {
            // connection closed
        }
        connections.remove(s);
    }

    private void serveCommands(Socket s) {
        OutputStream out = null;
        try {
            out = s.getOutputStream();
            InputStream in = new BufferedInputStream(s.getInputStream());
            String request;
            while ((request = readObject(in)) != null) {
                Map<String, String> m = new HashMap<>();
                Matcher p = PAIR.matcher(request);
                while (p.find()) {
                    m.put(unescape(p.group(1)), p.group(2) != null ? unescape(p.group(2)) : p.group(3));
                }
                handle(m, out);
            }
        } catch (IOException e) {
            // connection closed
        }
        synchronized (this) {
            if (holder == out) {
                holder = null;
            }
        }
        close(s);
        connections.remove(s);
    }

    private synchronized void handle(Map<String, String> request, OutputStream out) throws IOException {
        int msgId = Integer.parseInt(request.get("msg_id"));
        String type = request.get("type");
        String param = request.get("param");
        if (ignored.remove(msgId) || msgId == 1793) {
            return; // unanswered, or the phone's ack of a session-holder query
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("rval", OK);
        reply.put("msg_id", msgId);
        if (msgId == 257) {
            if (heldElsewhere || (holder != null && holder != out)) {
                reply.put("rval", SESSION_HELD);
            } else {
                holder = out;
                token = 1 + random.nextInt(999999);
                reply.put("param", String.valueOf(token));
            }
            send(out, reply);
            return;
        }
        if (out != holder || !String.valueOf(token).equals(request.get("token"))) {
            reply.put("rval", INVALID_TOKEN);
            send(out, reply);
            return;
        }
        String notification = null;
        switch (msgId) {
            case 258: // stop session
                holder = null;
                break;
            case 3: // get all settings
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    Map<String, Object> kv = new LinkedHashMap<>();
                    kv.put(e.getKey(), e.getValue());
                    all.add(kv);
                }
                reply.put("param", all);
                break;
            case 1: // get one setting
                String value = "chk timelapse".equals(type) ? (timeLapse != null ? "RUN_IN" : "STOP")
                        : settings.get(type);
                reply.put("type", type);
                if (value == null) {
                    reply.put("rval", CONFIG_NOT_EXIST);
                } else {
                    reply.put("param", value);
                }
                break;
            case 2: // set one setting
                reply.put("type", type);
                if (type == null || param == null) {
                    reply.put("rval", INVALID_PARAM);
                } else if (type.equals("factory default")) {
                    for (String[] d : DEFAULTS) {
                        settings.put(d[0], d[1]);
                    }
                } else {
                    settings.put(type, param);
                }
                break;
            case 11: // device information
                reply.put("model", "CR38");
                reply.put("fw_ver", "1.0.0");
                break;
            case 259: // reset to viewfinder
                if ("force".equals(param)) {
                    stopCapture();
                    settings.put("app_status", "vf");
                } else if (settings.get("app_status").startsWith("idle")) {
                    settings.put("app_status", "vf");
                }
                break;
            case 260: // stop viewfinder
                stopCapture();
                settings.put("app_status", "idle");
                break;
            case 513: // record start
                if (recordName != null) {
                    reply.put("rval", INVALID_OPERATION);
                } else if (isCardFull()) {
                    reply.put("rval", NO_MORE_SPACE);
                } else if (timeLapse != null || bursting) {
                    reply.put("rval", SYSTEM_BUSY);
                } else {
                    recordName = nextName();
                    recordStart = System.currentTimeMillis();
                    settings.put("app_status", "record");
                    notification = "starting_video_record";
                }
                break;
            case 514: // record stop
                if (recordName == null) {
                    reply.put("rval", INVALID_OPERATION);
                } else {
                    send(out, reply);
                    stopCapture();
                    settings.put("app_status", "vf");
                    return;
                }
                break;
            case 769: // take photo
                if (isCardFull()) {
                    reply.put("rval", NO_MORE_SPACE);
                } else {
                    writePhoto(nextName() + ".jpg");
                    notification = "shutter finish";
                }
                break;
            case 53266: // photo burst
                if (isCardFull()) {
                    reply.put("rval", NO_MORE_SPACE);
                } else if (recordName != null || timeLapse != null || bursting) {
                    reply.put("rval", SYSTEM_BUSY);
                } else {
                    String burst = settings.get("photo burst");
                    startBurst(Integer.parseInt(burst.substring(0, burst.indexOf('p'))));
                    notification = "continue_burst_start";
                }
                break;
            case 53271: // time-lapse on/off
                if (timeLapse != null) {
                    send(out, reply);
                    stopCapture();
                    settings.put("app_status", "vf");
                    return;
                } else if (isCardFull()) {
                    reply.put("rval", NO_MORE_SPACE);
                } else if (recordName != null || bursting) {
                    reply.put("rval", SYSTEM_BUSY);
                } else {
                    startTimeLapse();
                    notification = "continue_capture_start";
                }
                break;
            case 1283: // cd
                File dir = toCard(param);
                if (dir == null || !dir.isDirectory()) {
                    reply.put("rval", INVALID_PATH);
                } else {
                    cwd = dir;
                }
                break;
            case 1282: // ls
                reply.put("listing", listing(cwd));
                break;
            case 1281: // delete file
                File f = toCard(param);
                if (f == null || !f.isFile() || !f.delete()) {
                    reply.put("rval", INVALID_PATH);
                }
                break;
            case 4: // format
                if (recordName != null || timeLapse != null || bursting) {
                    reply.put("rval", SYSTEM_BUSY);
                } else {
                    File[] top = new File(card, "DCIM").listFiles();
                    for (File t : top == null ? new File[0] : top) {
                        delete(t);
                    }
                    settings.put("card full", "off");
                    cwd = new File(card, "DCIM");
                }
                break;
            default:
                reply.put("rval", OPERATION_UNSUPPORTED);
        }
        send(out, reply);
        if (notification != null) {
            sendNotification(notification);
        }
    }

    private boolean isCardFull() {
        return "on".equals(settings.get("card full"));
    }

    /** Ends a recording (writing its files) or a time-lapse, each with its notification. */
    private void stopCapture() throws IOException {
        if (recordName != null) {
            long seconds = Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
            writeClip(recordName + ".mp4", recordName, recordStart, seconds);
            String path = FUSE + "/" + MEDIA + "/" + recordName + ".mp4";
            recordName = null;
            sendNotification("video_record_complete", path);
        }
        if (timeLapse != null) {
            timeLapse.cancel(false);
            timeLapse = null;
            sendNotification("continue_capture_stop");
        }
    }

    private void startBurst(int count) {
        bursting = true;
        settings.put("app_status", "capture");
        for (int i = 1; i <= count; i++) {
            final boolean last = i == count;
            timer.schedule(() -> {
                synchronized (this) {
                    try {
                        writePhoto(nextName() + ".jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (last) {
                        bursting = false;
                        settings.put("app_status", "vf");
                        sendNotification("burst finish");
                    }
                }
            }, i * 1000L / count, TimeUnit.MILLISECONDS);
        }
    }

    private void startTimeLapse() {
        String every = settings.get("photo time lapse");
        long seconds = every.equals("1ps") ? 1 : every.equals("1p5s") ? 5 : every.equals("1pm") ? 60 : 30;
        settings.put("time lapse cnt", "0");
        settings.put("app_status", "capture");
        timeLapse = timer.scheduleAtFixedRate(() -> {
            synchronized (this) {
                try {
                    writePhoto(nextName() + ".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String count = String.valueOf(Integer.parseInt(settings.get("time lapse cnt")) + 1);
                settings.put("time lapse cnt", count);
                sendNotification("Time Lapse Cnt", count);
            }
        }, seconds, seconds, TimeUnit.SECONDS);
    }

    // ---- the card ----

    /** Maps a camera path under /tmp/fuse_d to the card folder. */
    private File toCard(String path) {
        if (path == null || !path.startsWith(FUSE) || path.contains("..")) {
            return null;
        }
        return new File(card, path.substring(FUSE.length()));
    }

    private List<Map<String, Object>> listing(File dir) {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (File f : files) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put(f.getName() + (f.isDirectory() ? "/" : ""), format.format(new Date(f.lastModified())));
                list.add(item);
            }
        }
        return list;
    }

    /** The next free FILEnnnn name in 100MEDIA. */
    private String nextName() {
        File media = new File(card, MEDIA);
        media.mkdirs();
        Set<String> taken = new HashSet<>();
        String[] names = media.list();
        for (String n : names == null ? new String[0] : names) {
            taken.add(n.length() >= 8 ? n.substring(4, 8) : n);
        }
        if (recordName != null) {
            taken.add(recordName.substring(4));
        }
        int i = 1;
        while (taken.contains(String.format("%04d", i))) {
            i++;
        }
        return String.format("FILE%04d", i);
    }

    private void writeClip(String name, String base, long start, long seconds) throws IOException {
        File media = new File(card, MEDIA);
        media.mkdirs();
        Files.write(new File(media, name).toPath(), mp4(16384 * (int) seconds));
        Files.write(new File(media, base + "_thm.mp4").toPath(), mp4(2048 * (int) seconds));
        Files.write(new File(media, base + ".nmea").toPath(), nmea(start, seconds).getBytes(StandardCharsets.US_ASCII));
    }

    private void writePhoto(String name) throws IOException {
        // Every photo, burst and time-lapse shots included, is a 160x120 gradient whatever
        // photo_size is set to; a camera saves at the chosen size.
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int shade = random.nextInt(256);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, (x * 255 / 160) << 16 | (y * 255 / 120) << 8 | shade);
            }
        }
        File media = new File(card, MEDIA);
        media.mkdirs();
        ImageIO.write(image, "jpg", new File(media, name));
    }

    /** An MP4 file's ftyp box followed by an empty mdat of the given size. */
    private static byte[] mp4(int size) {
        // The clip holds no video: the zero-filled mdat only grows with the clip's seconds (16384
        // bytes a second, 2048 for the thumbnail) and ignores video_resolution, where a camera
        // records playable video.
        ByteBuffer b = ByteBuffer.allocate(32 + size);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                .put("isomiso2".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + size).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    /** One RMC sentence a second, with no fix (the stand-in has no GPS). */
    private static String nmea(long start, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("HHmmss'.00,V,,,,,,,'ddMMyy',,,N'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < seconds; i++) {
            String body = "GPRMC," + format.format(new Date(start + i * 1000L));
            int sum = 0;
            for (char c : body.toCharArray()) {
                sum ^= c;
            }
            b.append('$').append(body).append('*').append(String.format("%02X", sum)).append("\r\n");
        }
        return b.toString();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            delete(c);
        }
        f.delete();
    }

    // ---- HTTP ----

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File f = path.equals("/") ? card : path.startsWith("/DCIM") && !path.contains("..") ? new File(card, path) : null;
        if (f == null || !f.exists()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        CountDownLatch hold = heldFiles.get(f.getName());
        if (hold != null) {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        byte[] body;
        if (f.isDirectory()) {
            StringBuilder b = new StringBuilder("<html><body>");
            String[] names = f.list();
            Arrays.sort(names);
            for (String n : names) {
                String shown = n + (new File(f, n).isDirectory() ? "/" : "");
                b.append("<a href=\"").append(shown).append("\">").append(shown).append("</a><br>");
            }
            body = b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
        } else {
            body = Files.readAllBytes(f.toPath());
            exchange.getResponseHeaders().set("Content-Type", f.getName().endsWith(".jpg") ? "image/jpeg"
                    : f.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- JSON and sockets ----

    /** One JSON object from the stream (the phone sends them back to back), or null at the end. */
    private static String readObject(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        int c;
        while ((c = in.read()) != -1) {
            if (depth == 0 && c != '{') {
                continue;
            }
            buf.write(c);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 'b') {
                    c = '\b';
                } else if (c == 'f') {
                    c = '\f';
                } else if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    /** Maps, lists, numbers and strings as JSON. */
    private static String json(Object v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            for (Object o : (List<?>) v) {
                b.append(b.length() > 1 ? "," : "").append(json(o));
            }
            b.append(']');
        } else if (v instanceof Number) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
        return b.toString();
    }

    private static void send(OutputStream out, Map<String, Object> message) {
        if (out == null) {
            return;
        }
        byte[] bytes = json(message).getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                // the phone has gone; its reader thread cleans up
            }
        }
    }

    private static String clock(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(HOST, port));
        return server;
    }

    private static Thread daemon(Runnable r, boolean start) {
        Thread t = new Thread(r, "camera-stand-in");
        t.setDaemon(true);
        if (start) {
            t.start();
        }
        return t;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
