/*
 * Lets the user choose the SMS text to send. There are two fixed messages and an "other" option
 * with editable text. The saved option index and text are read from and written to the
 * "id_sms_message" preferences through PreferenceUtils. The text box is enabled only while option
 * 2 is checked. A counter under the box recomputes the SMS capacity on every edit by splitting the
 * text with SmsManager.divideMessage. OK saves both the option and the text, while Cancel keeps
 * nothing.
 */
package com.teltario.icam.settings.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.settings.PreferenceUtils;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;

public class MessageInfoDialog extends DialogFragment {

	public static final String PREFS_NAME = "MyPrefsFile";
	private EditText editText;
	private TextView limitText;
	public SharedPreferences settingPreferences;
	/**
	 * The shared ASCII encoder decides whether the counter uses 7-bit limits (160/153) or 16-bit
	 * limits (70/67).
	 */
	private static CharsetEncoder encoder = Charset.forName("US-ASCII").newEncoder();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);
		TextView title = (TextView) ll.findViewById(R.id.title_name);
		title.setText(R.string.message_info_title);

		final RadioGroup radioGroupLayout = (RadioGroup) inflater.inflate(R.layout.radio_layout, null, false);
		ll.addView(radioGroupLayout);
		// The array order fixes the button ids as 0, 1 and 2. Index 2 is the free-text option,
		// which the listeners test by the literal 2.
		int[] string_rid = { R.string.emergency, R.string.please_help_to_call_police, R.string.other_setting };
		settingPreferences = getActivity().getApplicationContext().getSharedPreferences("id_sms_message", Context.MODE_PRIVATE);
		// The stored option is preselected. If it is outside 0–2, no button is checked, and OK
		// then saves only the text.
		int defaultId = PreferenceUtils.getSMSMessageOption(settingPreferences);
		for (int i = 0; i < string_rid.length; i++) {
			RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_btn, null, false);
			radioButton.setId(i);
			radioButton.setText(string_rid[i]);
			radioGroupLayout.addView(radioButton);
			if (defaultId == i) {
				radioButton.setChecked(true);
			}
		}
		// The edit text is added inside the radio group after the buttons, so it sits under the
		// options. It starts disabled unless the stored option is 2.
		View view = inflater.inflate(R.layout.edittext_layout, null);
		editText = (EditText) view;
		editText.setEnabled(false);
		if (defaultId == 2) {
			editText.setEnabled(true);
		}
		editText.setText(PreferenceUtils.getSMSMessageInfo(settingPreferences));

		radioGroupLayout.addView(view);

		// The label must exist before calculateTextSize() runs, because that method writes to it.
		// editText must already be assigned as well.
		limitText = new TextView(getActivity());
		calculateTextSize();
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		limitText.setLayoutParams(params);
		radioGroupLayout.addView(limitText);

		builder.setView(ll);

		// The watcher is attached after the initial text is set, so the starting count comes from
		// the explicit call above, not from this listener.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calculateTextSize();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		radioGroupLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId!=2) {
					editText.setEnabled(false);
				} else if (checkedId == 2) {
					editText.setEnabled(true);
				}
			}
		});

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				String tmpStr = "";

				// The option index is saved according to the checked id. The typed text is saved
				// in every case, so custom text survives even when a fixed message is chosen.
				switch (radioGroupLayout.getCheckedRadioButtonId()) {
					case 0: {
						tmpStr = getString(R.string.sms_emergency);
						PreferenceUtils.setSMSMessageOption(settingPreferences, 0);
						break;
					}
					case 1: {
						tmpStr = getString(R.string.sms_call_police);
						PreferenceUtils.setSMSMessageOption(settingPreferences, 1);
						break;
					}
					case 2: {
						tmpStr = getString(R.string.other_setting);
						PreferenceUtils.setSMSMessageOption(settingPreferences, 2);
						break;
					}
					default:
						break;
				}
				String info = editText.getText().toString();
				PreferenceUtils.setSMSMessageInfo(settingPreferences, info);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		return builder.create();
	}

	// Check text whether be ASCII
	boolean isASCII(String str) {
		return encoder.canEncode(str);
	}

	/**
	 * The capacity shown is the summed length of every part except the last, plus the full limit
	 * of the last part. For example, if 200 ASCII characters split into parts of 153 and 47, the
	 * total is 153 + 153 = 306 and the label reads "(2)200 / 306". A 20-character message reads
	 * "20 / 160".
	 */
	private void calculateTextSize() {

		String SMSText = editText.getText().toString();
		int currentSize = 0;
		SmsManager manager = SmsManager.getDefault();
		ArrayList<String> messageParts = manager.divideMessage(SMSText);
		int SMSLimit;

		for (int i = 0; i < messageParts.size() - 1; i++) {
			currentSize += messageParts.get(i).length();
		}
		// If divideMessage returns no parts, the label is left as it was.
		if (messageParts.size() == 0)
			return;
		String smsStr = messageParts.get(messageParts.size() - 1);

		// Only the last part decides the limit. Multipart limits are lower (67 and 153 instead of
		// 70 and 160).
		if (!isASCII(smsStr)) {
			if (messageParts.size() > 1) {
				SMSLimit = 67;
			} else {
				SMSLimit = 70;
			}
		} else {
			if (messageParts.size() > 1) {
				SMSLimit = 153;
			} else {
				SMSLimit = 160;
			}
		}
		currentSize += SMSLimit;

		// The part count is prefixed in parentheses only when the text spans more than one SMS.
		if (messageParts.size() > 1) {
			limitText.setText("(" + messageParts.size() + ")" + String.valueOf(SMSText.length()) + " / " + currentSize);
		} else {
			limitText.setText(String.valueOf(SMSText.length()) + " / " + currentSize);
		}
	}

}
