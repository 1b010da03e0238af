/*
 * Reads every saved trip from the trip log and shows one plain text row per trip, with start and
 * end formatted in the device's default date and time style, in the order readAllRecords returns
 * them.
 */
package com.teltario.icam.reader.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.teltario.icam.R;
import com.teltario.icam.reader.trips.TripLog;
import com.teltario.icam.reader.trips.TripRecord;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Lists the saved trips, the latest first, by start and end date.
 */
public class TripListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obd_trips_list);

		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		ArrayList<String> rows = new ArrayList<String>();
		for (TripRecord record : TripLog.getInstance(this).readAllRecords()) {
			// A trip that has not ended has no end date, so its row gets an empty end.
			String end = record.getEndDate() == null ? "" : dateFormat.format(record.getEndDate());
			rows.add(getString(R.string.obd_trip_row, dateFormat.format(record.getStartDate()), end));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
