package com.teltario.icam;

import android.app.Notification;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric's notification shadow keeps only the notifications not yet cancelled; this one
 * keeps every one posted, for the jobs that cancel theirs at the end. Name it in
 * @Config(shadows = ...).
 */
public class Recorded {
	public static final List<Notification> notifications = Collections.synchronizedList(new ArrayList<Notification>());

	public static void clear() {
		ShadowSms.sent.clear();
		notifications.clear();
	}

	/** The content texts of the notifications posted so far. */
	public static List<String> notificationTexts() {
		List<String> texts = new ArrayList<String>();
		synchronized (notifications) {
			for (Notification n : notifications)
				texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		return texts;
	}

	@Implements(NotificationManager.class)
	public static class Notifications extends ShadowNotificationManager {
		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			super.notify(tag, id, notification);
			notifications.add(notification);
		}
	}
}
