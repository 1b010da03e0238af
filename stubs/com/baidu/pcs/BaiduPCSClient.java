/*
 * Small working replacement for the Baidu PCS cloud-storage client (a service that can't be had
 * here): uploadFile copies the local file under a folder on this machine, at the remote path,
 * reporting progress as it goes. The folder is the system property "baidu.pcs.dir", by default
 * baidu-pcs under java.io.tmpdir. Without an access token nothing is stored.
 */
package com.baidu.pcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaiduPCSClient {
    private String accessToken;

    public static File rootDir() {
        return new File(System.getProperty("baidu.pcs.dir",
                new File(System.getProperty("java.io.tmpdir"), "baidu-pcs").getPath()));
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    /** The status's errorCode is not 0 when nothing was stored (no token, or the copy failed). */
    public BaiduPCSActionInfo.PCSFileInfoResponse uploadFile(String localPath, String remotePath,
            BaiduPCSStatusListener listener) {
        BaiduPCSActionInfo.PCSFileInfoResponse response = new BaiduPCSActionInfo.PCSFileInfoResponse();
        response.status.errorCode = -1;
        if (accessToken == null || accessToken.isEmpty())
            return response;
        File src = new File(localPath);
        File dst = new File(rootDir(), remotePath);
        dst.getParentFile().mkdirs();
        long total = src.length();
        long done = 0;
        long lastReport = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            listener.onProgress(0, total);
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (done < total && now - lastReport >= listener.progressInterval()) {
                    listener.onProgress(done, total);
                    lastReport = now;
                }
            }
        } catch (IOException e) {
            dst.delete();
            return response;
        }
        if (total > 0)
            listener.onProgress(total, total);
        response.status.errorCode = 0;
        return response;
    }
}
