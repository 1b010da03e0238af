/*
 * Reports total and free bytes of a file system path through one pair of calls that works across
 * SDK levels. newInstance picks the API 18+ subclass, which reads the byte counts directly, or the
 * older one, which multiplies block counts by block size; both take the path in the constructor,
 * where StatFs reads it.
 */
package com.eltazo.pilgrim.comp;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

public class StatFsBuilder {
    private static final String TAG = "StatFsBuilder";

    public static StatFsComp newInstance(String path) {
        if (Build.VERSION.SDK_INT >= 18) {
            Log.d(TAG, "Detect API 18+");
            return new StatFsJBM2(path);
        }
        Log.d(TAG, "Detect API 18 below");
        return new StatFsOld(path);
    }

    private StatFsBuilder() {
    }

    public static abstract class StatFsComp extends StatFs {
        public StatFsComp(String path) {
            super(path);
        }

        public abstract long getAvailableBytesComp();

        public abstract long getTotalBytesComp();
    }

    private static class StatFsOld extends StatFsComp {
        public StatFsOld(String path) {
            super(path);
        }

        @Override // com.eltazo.pilgrim.comp.StatFsBuilder.StatFsComp
        public long getTotalBytesComp() {
            // Casting before the multiply keeps it in long arithmetic: 1,000,000 blocks of 4096
            // bytes is 4,096,000,000, past the int maximum of 2,147,483,647.
            return (long) getBlockCount() * getBlockSize();
        }

        @Override // com.eltazo.pilgrim.comp.StatFsBuilder.StatFsComp
        public long getAvailableBytesComp() {
            // Counts only blocks available to the app, not all free blocks, with the same long
            // cast against overflow.
            return (long) getAvailableBlocks() * getBlockSize();
        }
    }

    private static class StatFsJBM2 extends StatFsComp {
        public StatFsJBM2(String path) {
            super(path);
        }

        @Override // com.eltazo.pilgrim.comp.StatFsBuilder.StatFsComp
        @SuppressLint({"NewApi"})
        public long getTotalBytesComp() {
            // NewApi is silenced because these getters are reached only on objects newInstance
            // built on API 18 or later.
            return getTotalBytes();
        }

        @Override // com.eltazo.pilgrim.comp.StatFsBuilder.StatFsComp
        @SuppressLint({"NewApi"})
        public long getAvailableBytesComp() {
            return getAvailableBytes();
        }
    }
}
