/*
 * Wraps two native methods from the rtspclient library: decode passes a path to decodeIDR, release
 * calls releaseIDR.
 */
package com.teltario.myffrtsp;

public class FFDecFrame {
    private static final String TAG = "FFDecFrame";

    public native void decodeIDR(String path);
    public native void releaseIDR();

    static {
        System.loadLibrary("rtspclient");
    }


    public void decode(String path) {
        decodeIDR(path);
    }

    public void release() {
        releaseIDR();
    }
}
