/*
 * List view that lets the user tick up to five contacts. Each click toggles the row's checkbox and
 * adds or removes the row's ContactsInfo in a map keyed by its query id. A click that would add a
 * sixth shows a warning dialog instead. Callers read or replace the selection through the map
 * accessors.
 */
package com.teltario.icam.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.database.ContactsInfo;

import java.util.HashMap;

public class ContactsListView extends ListView implements AdapterView.OnItemClickListener {

    private final int MAX_CONTACT_PEOPLE = 5;
    private HashMap<String, ContactsInfo> mClickHashMap;
    private int mLimitCount = MAX_CONTACT_PEOPLE;

    public ContactsListView(Context context) {
        super(context);
        setDivider(getResources().getDrawable(R.drawable.divider_color_drawable));
        setDividerHeight(1);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
        mClickHashMap = new HashMap<String, ContactsInfo>();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row view's tag must be a ContactsInfo holding the query id and that row's checkbox;
        // the map, not the ListView's own choice state, records what is selected.
        ContactsInfo info = (ContactsInfo) view.getTag();
        String cursorQueryId = info.mQueryId;
        CheckBox checkBox = info.checkBox;
        String contactName = checkBox.getText().toString();
        if (mClickHashMap.containsKey(cursorQueryId)) {
            mClickHashMap.remove(cursorQueryId);
            checkBox.setChecked(false);
        } else {
            // Example: with five entries, tapping a new row opens the warning and the map stays at
            // five; unticking one first brings it to four, and the next tap is accepted.
            if (mClickHashMap.size() < MAX_CONTACT_PEOPLE) {
                mClickHashMap.put(cursorQueryId, info);
                checkBox.setChecked(true);
            } else {
                Dialog dialog = getWarningDialog();
                dialog.show();
            }
        }
    }

    private Dialog getWarningDialog() {
        // Inflates a list-item layout whose root must be a TextView, puts the limit message on it
        // and shows it with a single OK button that only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        TextView content = (TextView) layoutInflater.inflate(
                R.layout.playback_download_list_item, null);
        content.setText(R.string.warning_five_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setView(content);
        Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * Returns the live map, so changes the caller makes affect later clicks.
     */
    public HashMap<String, ContactsInfo> getStorageMap() {
        return mClickHashMap;
    }

    /**
     * Replaces the selection. The map must not be null, since clicks use it unchecked, and one
     * holding five or more entries blocks new ticks until some are removed.
     */
    public void setHashMap(HashMap<String, ContactsInfo> hashMap) {
        mClickHashMap = hashMap;
    }
}
