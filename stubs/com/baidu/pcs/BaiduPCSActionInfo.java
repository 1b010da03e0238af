/* Part of the small working replacement for the Baidu PCS client (see BaiduPCSClient). */
package com.baidu.pcs;

public class BaiduPCSActionInfo {

    /** errorCode 0 means the server accepted the request. */
    public static class PCSSimplefiedResponse {
        public int errorCode;
    }

    public static class PCSFileInfoResponse {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();
    }
}
