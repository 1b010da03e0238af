/*
 * Builds the emergency-contact picker as an AlertDialog. Stored selections are copied into the
 * list view before the phone-contacts cursor is bound, so each row's check box can be set from
 * that map as it is drawn. OK opens a fresh data source and rewrites the table from the list's
 * storage map, while Cancel only dismisses. The cursor is kept in a field so that onDestroy can
 * close it after the dialog is gone.
 */
package com.teltario.icam.settings.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.database.ContactsInfo;
import com.teltario.icam.database.SelectedContactsDataSource;
import com.teltario.icam.settings.ContactsListView;

/**
 * Lists the phone's contacts that have a phone number, with the ones stored in contacts.db
 * checked. OK replaces the stored rows with the checked contacts, keyed by the contact's _ID (the
 * CONTACT_ID the emergency SMS looks the number up by).
 */
public class SelectEmergencyContacts extends DialogFragment {

    /**
     * Shared by onCreateDialog, the OK handler and bindView, which all go through this one list
     * view and its storage map.
     */
    private ContactsListView mListView;
    /**
     * Kept past onCreateDialog because the adapter reads it whenever rows are drawn; closed in
     * onDestroy.
     */
    private Cursor mCursor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogCustom);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);
        TextView title = (TextView) ll.findViewById(R.id.title_name);
        title.setText(R.string.select_emergency_contacts);

        mListView = new ContactsListView(getActivity());
        SelectedContactsDataSource dataSource = new SelectedContactsDataSource(getActivity());
        // The data source is open only long enough to copy the stored rows into the list view, and
        // is closed before the contacts query runs.
        dataSource.open();
        mListView.setHashMap(dataSource.getAllContactsInfo());
        dataSource.close();

        // Only contacts whose HAS_PHONE_NUMBER is 1 come back, sorted by display name, with just
        // the two columns bindView reads.
        mCursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?", new String[]{"1"},
                ContactsContract.Contacts.DISPLAY_NAME);
        mListView.setAdapter(new ContactsAdapter(getActivity(), mCursor));
        ll.addView(mListView);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SelectedContactsDataSource dataSource =
                        new SelectedContactsDataSource(getActivity());
                dataSource.open();
                // Deleting every row before inserting makes OK a full replace: a contact absent
                // from the storage map leaves the table, and an empty map leaves the table empty.
                dataSource.deleteAllRows();
                dataSource.insertAllContactsInfo(mListView.getStorageMap().values());
                dataSource.close();
            }
        });

        // Nothing is written here, so list changes are dropped when Cancel is pressed.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setView(ll);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mCursor stays null if onCreateDialog never ran or the query returned null.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Each row holds a check box labelled with the contact's name; its tag is the row's
     * ContactsInfo, which ContactsListView reads on a tap.
     */
    private class ContactsAdapter extends CursorAdapter {

        ContactsAdapter(Context context, Cursor cursor) {
            // Flags 0 set neither auto-requery nor a content observer, so contacts changed while
            // the dialog is open don't refresh the list.
            super(context, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // attachToRoot false: the list adds the row itself, and the parent is passed so the
            // row's layout params are resolved.
            return LayoutInflater.from(context).inflate(R.layout.contacts_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A new ContactsInfo is built on every bind, so a recycled row never keeps the
            // previous contact's id or name.
            ContactsInfo info = new ContactsInfo();
            info.mQueryId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            info.mUserName = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            info.checkBox = (CheckBox) view.findViewById(R.id.contacts_check_box);
            info.checkBox.setText(info.mUserName);
            // The checked state is taken from the storage map, not from the view, so a recycled
            // check box shows the state of the contact now bound to it.
            info.checkBox.setChecked(mListView.getStorageMap().containsKey(info.mQueryId));
            view.setTag(info);
        }
    }
}
