package com.teltario.icam.aws;

import com.teltario.icam.aws.UploadItem;

/**
 * The upload queue of AWSService, for clients that bind it.
 */
interface IAWSService {
	boolean addUploadItemList(in List<UploadItem> uiList);
	boolean addUploadItem(in UploadItem ui);
	void clearUploadQueue(String userid);
	void startUpload();
	void pauseUpload();
	void restartUpload();
	void stopUpload();
	void clearNotification();
	void resetService();
}
