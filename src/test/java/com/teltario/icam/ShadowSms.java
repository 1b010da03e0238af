package com.teltario.icam;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric's SMS shadow without a phone's SMS service: divideMessage splits the text as the
 * platform does, and every multipart message sent is kept (the plain shadow keeps the last).
 * Named in robolectric.properties, since SmsManager.getDefault() outlives a test.
 */
@Implements(SmsManager.class)
public class ShadowSms extends ShadowSmsManager {
	public static final List<TextMultipartParams> sent = Collections.synchronizedList(new ArrayList<TextMultipartParams>());

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		return SmsMessage.fragmentText(text);
	}

	@Implementation
	@Override
	protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
		sent.add(getLastSentMultipartTextMessageParams());
	}
}
