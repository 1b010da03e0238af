/*
 * Registers an account by posting a Google or Facebook sign-in token to the server and passes the
 * returned username and secret key to a listener. Both public methods only pick the endpoint and
 * delegate to asyncRegisterImpl. It builds an asynchronous client with basic auth from the stored
 * userId and secretKey, adds an Api-Key header read from the manifest, and posts the token. The
 * listener gets exactly one of onSuccess or onFail from the response handler.
 */
package com.eltazo.pilgrim.pushcam;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltazo.pilgrim.util.LogMe;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class AccountService {
    private static final String TAG = "AccountService";

    public static final String GOOGLE_AUTH_URL = "https://api.service.example:9001/user/auth/google";
    public static final String FACEBOOK_AUTH_URL = "https://api.service.example:9001/user/auth/fb";
    private final Context context;
    private final String userId;
    private final String secretKey;

    public AccountService(Context ctx, String userId, String secretKey) {
        context = ctx;
        this.userId = userId;
        this.secretKey = secretKey;
    }

    public void asyncRegisterWithGoogle(String token, OnAccountRegisteredListener listener) {
        asyncRegisterImpl(GOOGLE_AUTH_URL, token, listener);
    }

    public void asyncRegisterWithFacebook(String token, OnAccountRegisteredListener listener) {
        asyncRegisterImpl(FACEBOOK_AUTH_URL, token, listener);
    }

    private void asyncRegisterImpl(String link, String token, final OnAccountRegisteredListener listener) {
        // The client is asynchronous, so this method returns before the server answers and the
        // listener runs later.
        AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(context, userId, secretKey, true);

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("referer", "android:");

        String key = PushcamApiKeyUtils.getApiKey(context);
        client.post(context, link, new Header[]{new BasicHeader("Api-Key", key)}, params, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Response body is "<username>,<secretKey>"
                    String[] splitedString = new String(responseBody).split(",");

                    // For a body "u1,k1" this passes username u1 and secret key k1; any further
                    // comma-separated parts are ignored.
                    listener.onSuccess(splitedString[0], splitedString[1]);
                } catch (RuntimeException e) {
                    // A body with no comma makes index 1 out of bounds, and a null body fails in
                    // the String constructor; both are RuntimeExceptions and end in onFail.
                    LogMe.e(TAG, e.toString());
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFail();
            }
        });
    }

    public interface OnAccountRegisteredListener {
        public void onSuccess(String username, String secretKey);

        public void onFail();
    }
}
