/*
 * Sends one queued file as the body of a direct-upload request to the web relay, reporting percent
 * progress to a listener, then records the server's status and file id in the queue through
 * UploadQueueHelper. Cancelling works by interrupting the uploading thread: the progress callback
 * sees the flag and aborts the send. A file marked for deletion is removed only after a successful
 * upload.
 */
package com.teltario.icam.aws;

import android.content.Context;
import android.util.Log;

import com.teltario.icam.unit.OnPrgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URLEncoder;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.BaseApi;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.DirectUploadResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.exception.HttpException;
import net.obmevia.aws.api.exception.SaxException;
import net.obmevia.aws.api.sax.DirectUpload;

import org.xml.sax.SAXException;

/**
 * Uploads one queued item into its folder through the web relay and keeps its queue row up to
 * date.
 */
public class UploadModel {
	private static final String TAG = "UploadModel";

	private Context ctx;
	private ApiConfig apicfg;
	private OnPrgressListener listener;

	public UploadModel(Context ctx, ApiConfig apicfg) {
		this.ctx = ctx;
		this.apicfg = apicfg;
	}

	/**
	 * Returns the new file's id (> 0), or 0 when the upload was cancelled by interrupting the
	 * thread. A refused upload leaves the item queued with the server's status and throws
	 * APIException with that status; a transport failure throws HttpException or SaxException.
	 */
	public long upload(final UploadItem ui, boolean isAutoRename, OnPrgressListener listener) throws APIException {
		// Stored in a field so the helper callbacks below can reach it; it is replaced on each
		// call.
		this.listener = listener;
		final File file = new File(ui.path);
		DirectUploadResponse response;
		try {
			// The name is URL-encoded as UTF-8, so "a b.jpg" is sent as "a+b.jpg"; token, sid and
			// folder id are appended unencoded.
			String path = "/webrelay/directupload/" + apicfg.getToken() + "/?dis=" + ApiCookies.sid
					+ "&parent=" + ui.uploadFolder + "&name=" + URLEncoder.encode(ui.uploadFileName, "UTF-8")
					+ "&autorename=" + (isAutoRename ? 1 : 0);
			BaseApi api = new BaseApi(apicfg.getWebRelay(), "https://proxy.vendor.example/api/", apicfg.isPrivate);
			// 0% is reported before any byte is sent.
			reportProgress(ui, 0);
			response = (DirectUploadResponse) api.getResponse(path, file, new BaseApi.Progress() {
				public void sent(long bytes) throws IOException {
					// The InterruptedIOException stops the transfer and lands in the IOException
					// handler below.
					if (Thread.currentThread().isInterrupted())
						throw new InterruptedIOException("upload cancelled");
					// Percent of the file length, e.g. 512 KB sent of 2 MB gives 25; an empty file
					// reports 100 instead of dividing by zero.
					reportProgress(ui, file.length() == 0 ? 100 : (int) (bytes * 100 / file.length()));
				}
			}, new DirectUpload());
		} catch (IOException e) {
			// The interrupt flag is still set, which tells a cancel apart from a network failure;
			// the queue row is left unchanged.
			if (Thread.currentThread().isInterrupted()) {
				cancelUploadFile(ui);
				return 0;
			}
			Log.d(TAG, "upload " + ui.path + ": " + e);
			throw new HttpException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new SaxException(e.getMessage(), e);
		}

		ui.status = response.getStatus();
		if (ui.status != 0) {
			// Stores the server's status with -999 as the file id before throwing.
			UploadQueueHelper.updateItemStatus(ctx, ui.idx, ui.status, ui.uploadFileName, -999);
			throw new APIException(ui.status, response.getLogmessage());
		}
		ui.uploadFileId = response.getFileid();
		UploadQueueHelper.updateItemStatus(ctx, ui.idx, ui.status, ui.uploadFileName, ui.uploadFileId);
		// Deletion happens only after the row records the file id.
		if (ui.delAfterUpload == 1)
			file.delete();
		successUploadFile(ui);
		return ui.uploadFileId;
	}

	protected void reportProgress(UploadItem ui, int percentage) {
		if (listener != null)
			listener.reportProgress(ui.uploadFileName, percentage);
	}

	protected void successUploadFile(UploadItem ui) {
		if (listener != null)
			listener.successUploadFile(ui.uploadFileName);
	}

	protected void cancelUploadFile(UploadItem ui) {
		if (listener != null)
			listener.cancelUploadFile(ui);
	}
}
