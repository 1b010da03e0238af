/*
 * Stand-in for the old libVLC event dispatcher (part of the renderer stand-in): it hands each
 * event to the registered handlers as a message whose data holds "event".
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerStopped = 0x106;

    private static final EventHandler sInstance = new EventHandler();
    private final List<Handler> handlers = new ArrayList<>();

    public static EventHandler getInstance() {
        return sInstance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void callback(int event, Bundle data) {
        data.putInt("event", event);
        for (Handler h : handlers) {
            Message msg = Message.obtain(h);
            msg.setData(data);
            h.sendMessage(msg);
        }
    }
}
