/*
 * Plain stand-in for the Baidu sign-in SDK (a sign-in service, not rebuilt here): startOAuth
 * asks nobody and, as the user's sign-in page would, completes later on the main thread with a
 * fresh access token made on this machine.
 */
package com.baidu.oauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class BaiduOAuth {
    public interface OAuthListener {
        void onComplete(BaiduOAuthResponse response);

        void onException(String msg);

        void onCancel();
    }

    public static class BaiduOAuthResponse {
        private final String accessToken;

        BaiduOAuthResponse(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }

    public void startOAuth(Context context, String apiKey, String[] permissions, final OAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new BaiduOAuthResponse(UUID.randomUUID().toString()));
            }
        });
    }
}
