package com.teltario.icam;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric's SMS and notification shadows keep only the last message and the notifications
 * not yet cancelled; these keep every one sent, for the jobs that send several or cancel at the
 * end. Name them in @Config(shadows = ...).
 */
public class Recorded {
	public static final List<ShadowSmsManager.TextMultipartParams> sms = Collections.synchronizedList(new ArrayList<ShadowSmsManager.TextMultipartParams>());
	public static final List<Notification> notifications = Collections.synchronizedList(new ArrayList<Notification>());

	public static void clear() {
		sms.clear();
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

	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		/** The real one asks the phone's SMS service, which the host has not. */
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			return SmsMessage.fragmentText(text);
		}

		@Implementation
		@Override
		protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
				ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
			super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
			sms.add(getLastSentMultipartTextMessageParams());
		}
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
