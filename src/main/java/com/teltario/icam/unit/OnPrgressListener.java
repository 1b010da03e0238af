/*
 * Callback for uploads: progress percentages and success keyed by an upload string, and
 * cancellation by UploadItem.
 */
package com.teltario.icam.unit;

import com.teltario.icam.aws.UploadItem;

public interface OnPrgressListener {
    public void reportProgress(String upload, int percentage);
    public void cancelUploadFile(UploadItem item);
    public void successUploadFile(String upload);
}
