/*
 * Wraps two native methods from the rtspclient library: getAllThumbs passes a path to getThumbs,
 * release calls releaseGetThumbs.
 */
package com.teltario.myffrtsp;

public class FFGetThumbs {
    private static final String TAG = "FFGetThumbs";

    public native void getThumbs(String path);
    public native void releaseGetThumbs();

    static {
        System.loadLibrary("rtspclient");
    }


    public void getAllThumbs(String path) {
        getThumbs(path);
    }

    public void release() {
        releaseGetThumbs();
    }
}
