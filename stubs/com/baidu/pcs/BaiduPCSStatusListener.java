/* Part of the small working replacement for the Baidu PCS client (see BaiduPCSClient). */
package com.baidu.pcs;

public abstract class BaiduPCSStatusListener {
    public abstract void onProgress(long bytes, long total);

    /** Least milliseconds between two progress reports. */
    public long progressInterval() {
        return 1000;
    }
}
