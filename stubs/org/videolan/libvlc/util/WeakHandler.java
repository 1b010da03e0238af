/* Stand-in for the old libVLC WeakHandler (part of the renderer stand-in): a Handler holding its owner weakly. */
package org.videolan.libvlc.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        mOwner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
