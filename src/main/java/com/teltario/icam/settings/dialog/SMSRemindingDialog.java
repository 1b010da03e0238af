/*
 * Shows a warning dialog with the SMS warning text and an OK button. Pressing OK closes the
 * warning and opens a follow-up dialog chosen by the name passed to getInstance. The name travels
 * through the fragment arguments bundle and is read back in onCreateDialog rather than held in a
 * field. Only "SelectEmergencyContacts" and "MessageInfoDialog" open another dialog; any other
 * name just closes the warning.
 */
package com.teltario.icam.settings.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.icam.R;

public class SMSRemindingDialog extends DialogFragment {

    /**
     * Keeping next in the arguments rather than in a field lets the value survive when the system
     * recreates the fragment.
     */
    public static SMSRemindingDialog getInstance(String next) {
        SMSRemindingDialog smsRemindingDialog = new SMSRemindingDialog();
        Bundle args = new Bundle();
        args.putString("next", next);
        smsRemindingDialog.setArguments(args);

        return smsRemindingDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogCustom);

        // next must not be null, because the click handler calls equals on it.
        final String next = getArguments().getString("next");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_notitle_dialog, null);

        // The playback_download_list_item layout must have a TextView as its root, or this cast
        // fails.
        TextView content = (TextView) inflater.inflate(R.layout.playback_download_list_item, null);
        content.setText(R.string.sms_warning);

        ll.addView(content);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SMSRemindingDialog.this.dismiss();

                if (next.equals("SelectEmergencyContacts")) {
                    DialogFragment nextDialog = new SelectEmergencyContacts();
                    // The follow-up is shown through the parent fragment's child manager, so this
                    // dialog must itself be hosted by a fragment.
                    nextDialog.show(getParentFragment().getChildFragmentManager(),
                            "SelectEmergencyContacts");
                } else if (next.equals("MessageInfoDialog")) {
                    DialogFragment nextDialog = new MessageInfoDialog();
                    nextDialog.show(getParentFragment().getChildFragmentManager(),
                            "MessageInfoDialog");
                }
            }
        });

        builder.setView(ll);

        return builder.create();
    }
}
