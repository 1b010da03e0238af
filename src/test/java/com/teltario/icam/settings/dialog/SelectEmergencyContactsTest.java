/*
 * Drives the emergency-contacts selection dialog against a fake contacts provider and checks what
 * it saves. setUp registers PhoneContacts under the contacts authority and fills it with seven
 * contacts. show opens the dialog, runs the main looper and lays out its ContactsListView so that
 * each row exists as a child view. tap clicks rows by display name, pressOk confirms, and stored
 * reads back what SelectedContactsDataSource holds; the tests compare its keys with the expected
 * contact ids.
 */
package com.teltario.icam.settings.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.teltario.icam.database.ContactsInfo;
import com.teltario.icam.database.SelectedContactsDataSource;
import com.teltario.icam.settings.ContactsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SelectEmergencyContactsTest {

    /** The phone's contacts: one table with the columns the dialog reads. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database with no file, so each provider
         * instance set up in setUp starts empty.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match the ContactsContract constants that setUp puts. query hands
            // projection, selection and sort order to SQLite unchanged, so a column outside this
            // table fails there.
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, "
                    + "has_phone_number INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            return db.query("contacts", projection, selection, selectionArgs, null, null,
                    sortOrder);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended. Because _id is INTEGER PRIMARY
            // KEY, SQLite assigns ids 1, 2, 3 and so on in insertion order.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("contacts", null, values)));
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Registering under ContactsContract.AUTHORITY sends the resolver's calls on that
        // authority to PhoneContacts, including the inserts below.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Ids 1..7 named A..G; F has no phone number.
        for (String name : new String[]{"A", "B", "C", "D", "E", "F", "G"}) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            // Only F gets has_phone_number 0, which is why the first test expects six rows and not
            // seven.
            values.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, name.equals("F") ? 0 : 1);
            activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
    }

    private ContactsListView show() {
        new SelectEmergencyContacts().show(activity.getSupportFragmentManager(),
                "SelectEmergencyContacts");
        // Idling the main looper runs the pending fragment transaction, so the dialog exists
        // before getLatestAlertDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ContactsListView list =
                find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        // Lay the list out tall enough for every row to be a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Searches the view tree depth-first and returns the first ContactsListView it meets, or null
     * when none is under this view.
     */
    private static ContactsListView find(View view) {
        if (view instanceof ContactsListView) {
            return (ContactsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ContactsListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the contact with this name; returns its check box. */
    private static CheckBox tap(ContactsListView list, String name) {
        // Only laid-out child views are searched, so this relies on show giving the list room for
        // every row. Child index i is used as the adapter position, which holds while the first
        // row sits at the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((ContactsInfo) row.getTag()).mUserName.equals(name)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                // The tag is read again after the click, so the returned box shows the state the
                // click left.
                return ((ContactsInfo) row.getTag()).checkBox;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets any work it posted to the main thread finish before the
        // database is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HashMap<String, ContactsInfo> stored() {
        SelectedContactsDataSource dataSource = new SelectedContactsDataSource(activity);
        dataSource.open();
        HashMap<String, ContactsInfo> map = dataSource.getAllContactsInfo();
        dataSource.close();
        return map;
    }

    @Test
    public void okReplacesStoredContactsWithTheCheckedOnesByContactId() {
        // Seeds B (contact id 2) as already saved, so the dialog should open with only B checked.
        ContactsInfo saved = new ContactsInfo();
        saved.mQueryId = "2";
        saved.mUserName = "B";
        SelectedContactsDataSource dataSource = new SelectedContactsDataSource(activity);
        dataSource.open();
        dataSource.insertAllContactsInfo(Arrays.asList(saved));
        dataSource.close();

        ContactsListView list = show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, list.getCount()); // F has no number
        HashSet<String> checked = new HashSet<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ContactsInfo info = (ContactsInfo) list.getChildAt(i).getTag();
            // The check boxes are not clickable themselves, so a check state can only change
            // through a row click, as tap does.
            assertFalse(info.checkBox.isClickable());
            if (info.checkBox.isChecked()) {
                checked.add(info.mUserName);
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("B")), checked);

        // Tapping a checked row unchecks it: B goes off, while D and G go on.
        assertFalse(tap(list, "B").isChecked());
        assertTrue(tap(list, "D").isChecked());
        assertTrue(tap(list, "G").isChecked());
        pressOk(dialog);

        HashMap<String, ContactsInfo> rows = stored();
        // Exactly ids 4 and 7 remain. The saved B (id 2) is dropped, so OK replaces the stored set
        // rather than adding to it.
        assertEquals(new HashSet<String>(Arrays.asList("4", "7")), rows.keySet());
        assertEquals("D", rows.get("4").mUserName);
        assertEquals("G", rows.get("7").mUserName);
    }

    @Test
    public void aSixthContactIsRefused() {
        ContactsListView list = show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (String name : new String[]{"A", "B", "C", "D", "E"}) {
            assertTrue(tap(list, name).isChecked());
        }
        // With A to E already checked, tapping G leaves it unchecked, and only ids 1 to 5 are
        // saved.
        assertFalse(tap(list, "G").isChecked());
        pressOk(dialog);

        assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4", "5")),
                stored().keySet());
    }
}
