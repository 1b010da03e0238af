/*
 * Client for the report server. It uploads or updates incident reports, fetches report history and
 * thumbnail links, sets contact emails and sends emergency notifications with an attachment. Every
 * request gets a fresh client from PushcamApiKeyUtils, with basic auth from the stored user id and
 * secret key, and carries an Api-Key header. Sync and async entry points share one private
 * implementation. The sync ones pass a SyncHttpClient, whose handler runs before post or get
 * returns, so a local holder filled in the callback already holds the outcome when the method
 * returns.
 */
package com.eltazo.pilgrim.pushcam;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends reports to the server.
 */
public class ReportService {

    private static final String TAG = "ReportService";
	private static final String REPORT_URL = "https://api.service.example/report";
	private static final String THUMBNAIL_URL = "https://api.service.example/video/%s/thumbnail?size=small";
	private static final String EMERGENCY_NOTIFICATION_URL = "https://api.service.example/notification";
    private static final String USER_INFO = "https://api.service.example/user";

	/**
	 * Filled from one history entry; fields absent from the JSON get the defaults chosen in
	 * fetchReportHistoryImpl, and Status stays null when no status is sent.
	 */
	public static class Report {
		public long UniqueId;
		public String VideoId;
		public String Description;
		/**
		 * Milliseconds since the epoch in UTC, or 0 when the server date is missing or cannot be
		 * parsed.
		 */
		public long EventDateUTC;
		public long ReportDateUTC;
		public String Note;
		public String ReportAddress;
		public ReportStatus Status;
	}

	/**
	 * Values are declared in order from 0, so each constant's ordinal equals its value, which
	 * fromInt relies on.
	 */
	public enum ReportStatus {
		REPORT_NOT_YET_UPLOAD (0),
		REPORT_UPLOADED(1),
		REPORT_SENT(2),
		REPORT_ESTABLISHED(3),
		REPORT_REJECT(4),
		REPORT_DATA_MISSING(5);

		private final int value;
		private ReportStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Indexes the declaration-order array, so fromInt(3) gives REPORT_ESTABLISHED; any value
		 * outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		 */
		public static ReportStatus fromInt(int i) {
			return VALUES[i];
		}

		private static final ReportStatus[] VALUES = values();
	}

    /**
     * The value becomes the suffix of the contact1, contact2 or contact3 request parameter.
     */
    public enum Contact {
        CONTACT_1(1),
        CONTACT_2(2),
        CONTACT_3(3);

        private final int value;
        private Contact(int value) { this.value = value; }

        public int getValue() { return value; }

        /**
         * Shifts by one because values start at 1: fromInt(2) reads VALUES[1], which is CONTACT_2,
         * while 0 or 4 throws ArrayIndexOutOfBoundsException.
         */
        public static Contact fromInt(int i) { return VALUES[i - 1]; }

        private static final Contact[] VALUES = values();
    }

	public interface OnReportCallback {
		public void onFinish(boolean isSuccess);
	}

	public interface OnReportHistoryCallback {
		public void onFinish(Report[] reports);
	}

	public interface OnThumbnailCallback {
		public void onFinish(String link);
	}

	private final Context mContext;
	private final String mUserId;
	private final String mSecretKey;

	public ReportService(Context context, String userId, String secretKey) {
		this.mContext = context;
        this.mUserId = userId;
        this.mSecretKey = secretKey;
	}

	/**
	 * Blocks the calling thread until the server answers. Returns false on an HTTP failure or when
	 * the echoed video_id differs from videoId.
	 */
	public boolean reportSync(long reportId, String videoId, long eventDate, String description, String address) {
		final AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);

		// A holder object is needed because the anonymous callback cannot assign a captured local
		// boolean.
		class ReportResult {
			public boolean success;
		}

		final ReportResult result = new ReportResult();
		reportImpl(reportId, client, videoId, eventDate, description, address, new OnReportCallback() {
			@Override
			public void onFinish(boolean isSuccess) {
				result.success = isSuccess;
			}
		});

		// Already set here, because the SyncHttpClient ran the handler inside reportImpl's post
		// call.
		return result.success;
	}

	/**
	 * Returns at once; cb runs later from the asynchronous handler.
	 */
	public void reportAsync(long reportId, String videoId, long eventDate, String description, String address, OnReportCallback cb) {
		final AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, true);
		reportImpl(reportId, client, videoId, eventDate, description, address, cb);
	}

    /**
     * Sets one contact slot, so CONTACT_2 posts the parameter contact2, and a null email is sent
     * as an empty string. The sync client blocks until the answer arrives, and the outcome is only
     * logged.
     */
    public void setContactEmail(Contact contact, String email) {
        final AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);

        RequestParams params = new RequestParams();
        String paramName = "contact" + contact.getValue();
        params.put(paramName, email == null ? "" : email);

        String key = PushcamApiKeyUtils.getApiKey(mContext);
        client.post(mContext, USER_INFO,
                new Header[]{new BasicHeader("Api-Key", key)},
                params, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "set contact email success: " + statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d(TAG, "set contact email fail: " + statusCode);
                    }
                });
    }

    /**
     * Posts all slots in one request, pairing contacts[i] with emails[i]. A length mismatch throws
     * before any network work, and a contact listed twice writes the same parameter name twice.
     */
    public void setContactEmail(Contact[] contacts, String[] emails) {
        if (contacts.length != emails.length)
            throw new IllegalArgumentException("The size of Contact and Email array is not matched!");

        final AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);

        RequestParams params = new RequestParams();

        int count = 0;
        for (Contact contact : contacts) {
            String email = emails[count];
            String paramName = "contact" + contact.getValue();
            params.put(paramName, email == null ? "" : email);

            ++count;
        }

        String key = PushcamApiKeyUtils.getApiKey(mContext);
        client.post(mContext, USER_INFO,
                new Header[]{new BasicHeader("Api-Key", key)},
                params, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "set contact email success: " + statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d(TAG, "set contact email fail: " + statusCode);
                    }
                });
    }

	/**
	 * Putting a File into RequestParams throws FileNotFoundException when the file does not exist,
	 * before any request is made.
	 */
	public boolean emergencyNotification(String title, String body, File thumbnail) throws FileNotFoundException {
        Log.d(TAG, "Sent body = " + body);

        RequestParams params = new RequestParams();
        params.put("subject", title);
        params.put("body", body);
        params.put("attachment", thumbnail);
		return emergencyNotificationImpl(params);
	}

    /**
     * Stream variant; filename names the attachment part in the multipart body.
     */
    public boolean emergencyNotification(
            String title, String body,
            String filename,
            InputStream thumbnail) {
        Log.d(TAG, "Sent body = " + body);

        RequestParams params = new RequestParams();
        params.put("subject", title);
        params.put("body", body);
        params.put("attachment", thumbnail, filename);

		return emergencyNotificationImpl(params);
	}

	/**
	 * Blocks on the sync client and returns true only if the success handler ran. Any failure
	 * status or error leaves the default false.
	 */
	private boolean emergencyNotificationImpl(RequestParams params) {
		final AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);

		class Result {
			public boolean value = false;
		}

		final Result result = new Result();

		String key = PushcamApiKeyUtils.getApiKey(mContext);
		client.post(mContext, EMERGENCY_NOTIFICATION_URL,
				new Header[]{new BasicHeader("Api-Key", key)},
				params, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "emergency notification success: " + statusCode);
						result.value = true;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d(TAG, "emergency notification fail: " + statusCode);
					}
				});

		return result.value;
	}

	/**
	 * Shared by reportSync and reportAsync; the type of client passed in decides whether cb runs
	 * before post returns or later.
	 */
	private void reportImpl(
			long reportId,
			AsyncHttpClient client,
			final String videoId,
			long eventDate,
			String description,
			String address,
			final OnReportCallback cb) {
		RequestParams params = new RequestParams();
		params.put("video_key", videoId);
		params.put("description", description);
		params.put("address", address);

		// Formats the millisecond timestamp in UTC to minute precision, so seconds and
		// milliseconds are dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = sdf.format(eventDate);

		Log.d(TAG, "report: date = " + date);
		params.put("event_date", date);

		// A non-negative report id updates an existing report
		String url = reportId >= 0 ? REPORT_URL + "/" + reportId : REPORT_URL;

		// reportId 42 posts to REPORT_URL + "/42", while -1 posts to REPORT_URL itself.
		String key = PushcamApiKeyUtils.getApiKey(mContext);
		client.post(mContext, url,
				new Header[]{new BasicHeader("Api-Key", key)},
				params, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = responseBody != null ? new String(responseBody) : "";
                        Log.d(TAG, "report success: " + result);

						// Expects an object with Report.video_id equal to the sent videoId. A
						// mismatch fails the report, and an empty body or missing keys raise
						// JSONException and also give false.
						boolean success = true;

						try {
							JSONObject obj = new JSONObject(result);
							JSONObject report = obj.getJSONObject("Report");
							String jsonVideoId = report.getString("video_id");
							success = jsonVideoId.compareTo(videoId) == 0;
						} catch (JSONException e) {
							success = false;
							e.printStackTrace();
						}
						cb.onFinish(success);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The body is logged only when present; cb always gets false.
                        if (responseBody != null)
                            Log.d(TAG, "Fail to report: " + new String(responseBody));
						cb.onFinish(false);
					}
				});
	}

	/**
	 * Reads server dates shaped yyyy-MM-dd HH:mm:ss as UTC. An empty or unparsable string prints
	 * the ParseException and yields 0.
	 */
	private long parseTimeStringToUTC(String dateString) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		long timeInMilliSeconds = 0;

		try {
			timeInMilliSeconds = formatter.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timeInMilliSeconds;
	}

	/**
	 * Returns at once; cb is called only if the answer carries a Location header.
	 */
	public void fetchThumbnailLinkAsync(String videoId, final OnThumbnailCallback cb) {
		AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, true);

		String url = String.format(THUMBNAIL_URL, videoId);
		// If redirects were followed, the client would fetch the target itself and the Location
		// header would never reach the handler.
		client.setEnableRedirects(false);

		String key = PushcamApiKeyUtils.getApiKey(mContext);
		client.get(mContext, url,
				new Header[]{new BasicHeader("Api-Key", key)},
				null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					// A 2xx answer carries no link for this flow, so cb is not called.
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					// Redirects are disabled, so the thumbnail link arrives in the Location header of the redirect response
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Statuses of 300 and above, redirects included, arrive here. The first
                        // header named location in any letter case wins, and with none cb is never
                        // called.
                        if (headers != null) {
                            Log.d(TAG, "Fetch thumbnail url: status = " + statusCode);
                            for (Header header : headers) {
                                if (header.getName().compareToIgnoreCase("location") == 0) {
                                    cb.onFinish(header.getValue());
                                    return;
                                }
                            }
                        }
					}
				});
	}

	/**
	 * Expects a JSON array of report objects. Absent fields fall back to id -1, empty strings,
	 * date 0 or a null Status.
	 */
	private void fetchReportHistoryImpl(AsyncHttpClient client, final OnReportHistoryCallback cb) {
		String key = PushcamApiKeyUtils.getApiKey(mContext);
		client.get(mContext, REPORT_URL,
				new Header[]{new BasicHeader("Api-Key", key)},
				null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						List<Report> reports = new ArrayList<Report>();
						String response = responseBody != null ? new String(responseBody) : "";
						try {
							JSONArray array = new JSONArray(response);
							int totalItems = array.length();

                            Log.d(TAG, "Total items = " + totalItems);

							for (int i = 0; i < totalItems; ++i) {
								JSONObject obj = array.getJSONObject(i);
								Report report = new Report();

                                Log.d(TAG, "raw: " + obj.toString());

								report.UniqueId = obj.has("id") ? obj.getLong("id") : -1;
								report.Description = obj.has("description") ? obj.getString("description") : "";
								report.EventDateUTC = parseTimeStringToUTC(obj.has("event_date") ? obj.getString("event_date") : "");
								report.Note = obj.has("note") ? obj.getString("note") : "";
								report.ReportDateUTC = parseTimeStringToUTC(obj.has("added_date") ? obj.getString("added_date") : "");
								report.VideoId = obj.has("video_id") ? obj.getString("video_id") : "";
								report.ReportAddress = obj.has("address") ? obj.getString("address") : "";

                                // ReportStatus.fromInt throws ArrayIndexOutOfBoundsException for a
                                // status outside 0 to 5.
                                if (obj.has("status")) {
                                    int status_value = obj.getInt("status");
                                    report.Status = ReportStatus.fromInt(status_value);
                                }

								reports.add(report);
							}
						} catch (JSONException e) {
							// A parse error ends the loop, but the entries built before it are
							// still delivered.
							e.printStackTrace();
						}

						// An empty or non-array body ends up as an empty array, as does onFailure
						// below, so cb never receives null.
						cb.onFinish(reports.toArray(new Report[0]));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						cb.onFinish(new Report[0]);
					}
				});
	}

	/**
	 * (Synchronous) Get the report history.
	 *
	 * @return the report history
	 */
	public Report[] getReportHistory() {
		// The sync client runs the handler inside get, so reportList is filled before the return
		// and stays empty on failure.
		AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, false);

		final List<Report> reportList = new ArrayList<Report>();
		fetchReportHistoryImpl(client, new OnReportHistoryCallback() {
			@Override
			public void onFinish(Report[] reports) {
				reportList.addAll(Arrays.asList(reports));
			}
		});

		return reportList.toArray(new Report[0]);
	}

	/**
	 * Returns at once; cb receives the array later from the asynchronous handler.
	 */
	public void getReportHistoryAsync(OnReportHistoryCallback cb) {
		AsyncHttpClient client = PushcamApiKeyUtils.createHttpClient(mContext, mUserId, mSecretKey, true);
		fetchReportHistoryImpl(client, cb);
	}
}
