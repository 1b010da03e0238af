/*
 * Reads the API key and key id from the app's manifest meta-data and builds HTTP clients that
 * carry identifying data. Each public getter wraps a private Impl method that throws, prints any
 * exception and returns an empty string instead. createHttpClient picks a synchronous or
 * asynchronous client, sets a user agent built from the key id, app version and device, and sets
 * basic auth. The API key is not placed on the client, so callers add it as an Api-Key header
 * themselves.
 */
package com.eltazo.pilgrim.pushcam;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

public class PushcamApiKeyUtils {

	private static final String TAG = "PushcamApiKeyUtils";

	public static AsyncHttpClient createHttpClient(Context context, String userId, String secretKey, boolean isAsync) {
		AsyncHttpClient client;

		// SyncHttpClient extends AsyncHttpClient, so both fit the return type; the sync client
		// runs a request and its handler on the calling thread before the call returns.
		if (isAsync)
			client = new AsyncHttpClient();
		else
			client = new SyncHttpClient();

		// If the key id or package info is missing, the exception is printed, the library's
		// default user agent stays, and the client is still returned.
		try {
			client.setUserAgent(generateUserAgentImpl(context));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ApiKeyNotFoundException e) {
			e.printStackTrace();
		}

		client.setBasicAuth(userId, secretKey);

		return client;
	}

	public static String getApiKey(Context context) {
		String key = "";

		try {
			key = getApiKeyImpl(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ApiKeyNotFoundException e) {
			e.printStackTrace();
		}

		return key;
	}

	public static String getKeyId(Context context) {
		String key = "";

		try {
			key = getKeyIdImpl(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ApiKeyNotFoundException e) {
			e.printStackTrace();
		}

		return key;
	}

	private static String getKeyIdImpl(Context context) throws PackageManager.NameNotFoundException, ApiKeyNotFoundException {
		PackageManager pm = context.getPackageManager();

		Log.d(TAG, "Package name: " + context.getPackageName());

		// GET_META_DATA is needed for metaData to be filled; metaData is null when the application
		// declares no meta-data at all.
		ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

		if (ai.metaData == null)
			throw new ApiKeyNotFoundException("Missing in AndroidManifest.xml: <meta-data android:name=\"com.eltazo.pilgrim.v1.KEY_ID\" android:value=\"{YOUR-KEY-ID}\"/>");

		// Bundle.getString gives null both for an absent entry and for a value that is not a
		// string, so either case throws below.
		String keyId = ai.metaData.getString("com.eltazo.pilgrim.v1.KEY_ID");

		if (keyId == null)
			throw new ApiKeyNotFoundException("Missing in AndroidManifest.xml: <meta-data android:name=\"com.eltazo.pilgrim.v1.KEY_ID\" android:value=\"{YOUR-KEY-ID}\"/>");

		return keyId;
	}

	private static String getApiKeyImpl(Context context) throws PackageManager.NameNotFoundException, ApiKeyNotFoundException {
		PackageManager pm = context.getPackageManager();

		// Same manifest lookup as getKeyIdImpl, but for the API key entry.
		ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

		if (ai.metaData == null)
			throw new ApiKeyNotFoundException("Missing in AndroidManifest.xml: <meta-data android:name=\"com.eltazo.pilgrim.v1.API_KEY\" android:value=\"{YOUR-API-KEY}\"/>");

		String apiKey = ai.metaData.getString("com.eltazo.pilgrim.v1.API_KEY");

		if (apiKey == null)
			throw new ApiKeyNotFoundException("Missing in AndroidManifest.xml: <meta-data android:name=\"com.eltazo.pilgrim.v1.API_KEY\" android:value=\"{YOUR-API-KEY}\"/>");

		return apiKey;
	}

	public static String generateUserAgent(Context context) {
		String ua = "";

		try {
			ua = generateUserAgentImpl(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ApiKeyNotFoundException e) {
			e.printStackTrace();
		}

		return ua;
	}

	private static String generateUserAgentImpl(Context context) throws PackageManager.NameNotFoundException, ApiKeyNotFoundException {
		PackageManager pm = context.getPackageManager();

		// Flag 0 is enough here because only versionName is read.
		String appVersionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;

		String manufacturerName = Build.MANUFACTURER;
		String modelName = Build.MODEL;

		String keyId = getKeyIdImpl(context);

		// With key id K, version V, manufacturer M and model X this yields "K (android V) M X".
		return keyId + " (android " + appVersionName + ") " + manufacturerName + " " + modelName;
	}

}
