/*
 * Talks to a remote video API over HTTP. It uploads GPS tracks as JSON and video parts as raw
 * bytes, asks which parts of a video are still missing, and gathers the current user's video list
 * page by page into RemoteVideo objects. Each public call builds its own AsyncHttpClient from the
 * stored context, user id and secret key, and adds an Api-Key header from PushcamApiKeyUtils.
 * Response handlers write into a local holder object or list, which the method then returns. The
 * three instance fields are final and are only read after construction.
 */
package com.eltazo.pilgrim.pushcam;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.eltazo.pilgrim.network.gen.TransportBuffer;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoService {

    private static final String TAG = "VideoService";

    private static final String VIDEO_URL = "https://api.clipstore.example/video/";

    private static final String MY_VIDEO_URL = "https://api.clipstore.example/user/me/video";

    private final String mUserId;

    private final String mSecretKey;

    private final Context mContext;

    public VideoService(Context context, String userId, String secretKey) {
        this.mContext = context;
        this.mUserId = userId;
        this.mSecretKey = secretKey;
    }

    /**
     * Turns GPS fixes into a JSON array string. ref_time is each fix's time minus the first fix's
     * time and abs_time is the raw time, so fixes at 1000 and 1500 give ref_time 0 and 500 and
     * abs_time 1000 and 1500. An empty list yields "[]" and leaves startTime at 0.
     */
    private String convertToJson(List<TransportBuffer.GPSInfo> gpsInfos) {

        long startTime = 0L;
        if (gpsInfos.size() > 0) {
            startTime = gpsInfos.get(0).getRefTime();
        }

        JSONArray gpsJson = new JSONArray();
        for (TransportBuffer.GPSInfo track : gpsInfos) {
            try {
                JSONObject obj = new JSONObject();

                obj.put("latitude", track.getLatitude());
                obj.put("longitude", track.getLongitude());
                obj.put("altitude", track.getAltitude());
                obj.put("accuracy", track.getAccuracy());
                obj.put("direction", track.getDirection());
                obj.put("speed", track.getSpeed());
                obj.put("ref_time", track.getRefTime() - startTime);
                obj.put("abs_time", track.getRefTime());

                gpsJson.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final String jsonString = gpsJson.toString();
        Log.d(TAG, "json tracks: " + jsonString);

        return jsonString;
    }

    public boolean uploadTrack(String videoId, List<TransportBuffer.GPSInfo> gpsInfos) {
        AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);
        final String url = VIDEO_URL + videoId + "/track";
        Log.d(TAG, "Uploading: url = " + url);

        // The anonymous handler can only capture a final reference, so the outcome is kept in a
        // mutable field of this local class, and that field starts true.
        class Result {
            public boolean value;

            public Result() {
                value = true;
            }
        }

        final Result result = new Result();

        try {
            String apiKey = PushcamApiKeyUtils.getApiKey(mContext);
            // The JSON string and the StringEntity are built before put is called, so an encoding
            // failure skips the request entirely.
            client.put(null, url, new Header[] {
                new BasicHeader("Api-Key", apiKey)
            }, new StringEntity(convertToJson(gpsInfos)), "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                }

                @Override
                public void onFailure(int statusCode,
                        org.apache.http.Header[] headers, byte[] bytes,
                        Throwable throwable) {
                    Log.d(TAG, "upload track: onFailure");
                    // Only the failure callback clears the flag; onSuccess leaves it true.
                    result.value = false;
                }
            });
        } catch (UnsupportedEncodingException e) {
            result.value = false;
            e.printStackTrace();
        }

        // Returns the flag as it stands here: false if onFailure set it or the entity could not be
        // built, otherwise true.
        return result.value;
    }

    /**
     * query the part numbers of the video that still have to be uploaded
     * 
     * @param totalParts : the number of parts of the video
     * @return remaining part numbers; all parts if the query fails
     */
    public List<Integer> queryVideoRemainParts(final String videoId, final int totalParts) {
        Log.d(TAG, ">>>> Before query remained part");
        AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);
        // total_parts is sent as a query parameter on a PUT with no body, and the reply is read as
        // a JSON array of part numbers.
        String host = VIDEO_URL + videoId + "?total_parts=" + totalParts;

        final LinkedList<Integer> remainPart = new LinkedList<Integer>();
        String apiKey = PushcamApiKeyUtils.getApiKey(mContext);
        client.put(mContext, host, new Header[] {
            new BasicHeader("Api-Key", apiKey)
        }, null, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                // A null body becomes an empty string, which fails JSON parsing and so falls into
                // the full-range branch below.
                String response = body != null ? new String(body) : "";
                Log.d(TAG, "receive: response = " + response);
                try {
                    JSONArray array = new JSONArray(response);
                    int size = array.length();
                    for (int i = 0; i < size; ++i) {
                        remainPart.add(array.getInt(i));
                    }
                }
                catch (JSONException e) {
                    // When the reply is not a readable array, every part from 1 to totalParts is
                    // listed, so totalParts 3 gives [1, 2, 3]. With totalParts 0 or less the list
                    // stays empty.
                    for (int i = 1; i <= totalParts; ++i) {
                        remainPart.add(i);
                    }
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                Log.d(TAG, "Fail to retrieve remain part");
                // A failed request is handled the same way as an unreadable reply: every part from
                // 1 to totalParts is added as remaining.
                for (int i = 1; i <= totalParts; ++i) {
                    remainPart.add(i);
                }
            }

        });
        Log.d(TAG, "<<<< After query remained part : size = " + remainPart.size());

        // The returned list is the same object the handler fills; it is not copied.
        return remainPart;
    }

    public boolean uploadVideo(final String videoSha1, final int part, InputStream dataIn, final int outSize) {
        AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);
        // Each part has its own URL built from the video hash and the part number. The body is an
        // octet-stream entity over dataIn that declares outSize as its length.
        final String url = VIDEO_URL + videoSha1 + "/part/" + part;
        Log.d(TAG, "Uploading: url = " + url);

        Log.d(TAG, "Ready to send size: " + outSize);

        class Result {
            public boolean value;

            public Result() {
                value = true;
            }
        }

        final Result result = new Result();

        String apiKey = PushcamApiKeyUtils.getApiKey(mContext);
        // dataIn is handed to the entity and is not closed in this method.
        client.put(null, url, new Header[] {
            new BasicHeader("Api-Key", apiKey)
        }, new InputStreamEntity(dataIn, outSize), "application/octet-stream", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                String b = "";
                if (body != null) {
                    b = new String(body);
                }
                Log.d(TAG, "onFinish: status = " + status + " body: " + b);
            }

            @Override
            public void onFailure(int statusCode,
                    org.apache.http.Header[] headers, byte[] bytes,
                    Throwable throwable) {
                Log.d(TAG, "upload video: onFailure");
                // Same flag rule as in uploadTrack: only this callback sets the result to false.
                result.value = false;
            }

        });
        return result.value;
    }

    /**
     * Asks for the page count first, then fetches pages 1 through that count with the same client
     * and appends them in page order. A count of 0 gives an empty list.
     */
    public List<RemoteVideo> getMyVideos() {
        List<RemoteVideo> remoteVideoList = new ArrayList<RemoteVideo>();
        AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);

        int totalPage = getMyVideoTotalPage(client);
        for (int i = 1; i <= totalPage; ++i) {
            List<RemoteVideo> list = getMyVideoOnPage(client, i);
            remoteVideoList.addAll(list);
        }

        Log.d(TAG, "We have video count: " + remoteVideoList.size());

        return remoteVideoList;
    }

    /**
     * This public wrapper and the one below create a fresh client on each call and delegate to the
     * private overloads.
     */
    public List<RemoteVideo> getMyVideoOnPage(int pageNumber) {
        AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);
        return getMyVideoOnPage(client, pageNumber);
    }

    public int getMyVideoTotalPage() {
        AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);
        return getMyVideoTotalPage(client);
    }

    private int getMyVideoTotalPage(AsyncHttpClient client) {
        // The handler writes the count into this holder. Its int field defaults to 0, and 0 is
        // returned if TotalPages is missing or the handler has not set it.
        class TotalPages {
            public int value;
        }
        final TotalPages totalPages = new TotalPages();

        String apiKey = PushcamApiKeyUtils.getApiKey(mContext);
        client.get(null, MY_VIDEO_URL, new Header[] {
            new BasicHeader("Api-Key", apiKey)
        }, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, JSONObject obj) {
                try {
                    // TotalPages is read from the top-level object of the listing fetched without
                    // a page parameter.
                    totalPages.value = obj.getInt("TotalPages");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return totalPages.value;
    }

    private List<RemoteVideo> getMyVideoOnPage(AsyncHttpClient client, int pageNumber) {
        final List<RemoteVideo> remoteVideoList = new ArrayList<RemoteVideo>();

        String apiKey = PushcamApiKeyUtils.getApiKey(mContext);
        // The page is chosen with a page query parameter; getMyVideos counts pages from 1.
        client.get(null, MY_VIDEO_URL + "?page=" + pageNumber, new Header[] {
            new BasicHeader("Api-Key", apiKey)
        }, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, JSONObject obj) {
                try {
                    // Each entry of Videos must carry sha1, privacy, title and upload_date. The
                    // first entry that lacks one, or has a date that cannot be parsed, ends the
                    // loop, and entries already added stay in the list.
                    JSONArray videoArray = obj.getJSONArray("Videos");
                    int size = videoArray.length();
                    for (int i = 0; i < size; ++i) {
                        JSONObject videoObject = videoArray.getJSONObject(i);
                        String videoId = videoObject.getString("sha1");
                        int privacy = videoObject.getInt("privacy");
                        String title = videoObject.getString("title");
                        String uploadDateString = videoObject.getString("upload_date");
                        Log.d(TAG, "video id: " + videoId + " date: " + uploadDateString);

                        RemoteVideo video = new RemoteVideo(videoId);
                        video.setTitle(title);
                        // upload_date is read as UTC in yyyy-MM-dd HH:mm:ss form and stored as
                        // epoch milliseconds, so 1970-01-01 00:00:01 becomes 1000.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        video.setUploadDate(formatter.parse(uploadDateString).getTime());
                        video.setVideoPrivacy(VideoPrivacy.fromInt(privacy));

                        remoteVideoList.add(video);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        return remoteVideoList;
    }

    /**
     * Client-side record of one uploaded video. Its links are derived from the id in the
     * constructor, while title, privacy and upload date are set afterwards through setters.
     */
    public static class RemoteVideo {
        String videoId;

        String videoLink;

        String thumbnailLink;

        String title;

        VideoPrivacy privacy;

        /**
         * Upload time in epoch milliseconds, as set from the parsed UTC date.
         */
        long uploadDate;

        public RemoteVideo(String videoId) {
            this.videoId = videoId;
            // For id abc, the link is the video base URL followed by abc, and the thumbnail link
            // adds /thumbnail?size=medium to that.
            videoLink = VIDEO_URL + videoId;
            thumbnailLink = videoLink + "/thumbnail?size=medium";
        }

        public String getVideoLink() {
            return videoLink;
        }

        public String getThumbnailLink() {
            return thumbnailLink;
        }

        public VideoPrivacy getVideoPrivacy() {
            return privacy;
        }

        public void setVideoPrivacy(VideoPrivacy privacy) {
            this.privacy = privacy;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getUploadDate() {
            return uploadDate;
        }

        public void setUploadDate(long uploadDate) {
            this.uploadDate = uploadDate;
        }
    }

    public static enum VideoPrivacy {
        PRIVATE(0),
        PUBLIC(1),
        ANONYMOUS_PUBLIC(2);

        private final int value;

        private VideoPrivacy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * values() returns a new array on every call, so it is cached once here for fromInt.
         */
        private static final VideoPrivacy VALUES[] = values();

        /**
         * Looks up the constant by indexing with the number, which works because each constant's
         * value equals its declaration position: 0 is PRIVATE, 1 is PUBLIC, 2 is ANONYMOUS_PUBLIC.
         * Any other number throws ArrayIndexOutOfBoundsException.
         */
        public static VideoPrivacy fromInt(int value) {
            return VALUES[value];
        }
    }

}
