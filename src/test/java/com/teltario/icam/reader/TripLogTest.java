/*
 * Tests the trip log: a trip started, given an end date and updated shows up in TripListActivity
 * as one row that begins with the start date and ends with the end date. A directory placed where
 * the log's database file belongs makes startTrip return null.
 */
package com.teltario.icam.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListAdapter;

import com.teltario.icam.reader.activity.TripListActivity;
import com.teltario.icam.reader.trips.TripLog;
import com.teltario.icam.reader.trips.TripRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TripLogTest {

	@Test
	public void endedTripIsListed() {
		Application app = RuntimeEnvironment.getApplication();
		TripRecord trip = TripLog.getInstance(app).startTrip();
		assertNotNull(trip);
		// The end is one hour after the start: 3600 * 1000 = 3,600,000 ms.
		Date end = new Date(trip.getStartDate().getTime() + 3600 * 1000L);
		trip.setEndDate(end);
		TripLog.getInstance(app).updateRecord(trip);

		// Built without an intent, the list reads the same log the trip was written to.
		ListAdapter rows = Robolectric.buildActivity(TripListActivity.class).setup().get().getListAdapter();
		assertEquals(1, rows.getCount());
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		String row = (String) rows.getItem(0);
		// The row itself is the failure message, so a mismatch shows the text that was listed.
		assertTrue(row, row.startsWith(dateFormat.format(trip.getStartDate())));
		assertTrue(row, row.endsWith(dateFormat.format(end)));
	}

	@Test
	public void startTripGivesNullWhenTheLogCannotBeWritten() {
		Application app = RuntimeEnvironment.getApplication();
		File db = app.getDatabasePath("tripslog.db");
		// A directory at the database path keeps the log file from being opened. mkdirs returning
		// true confirms the directory was made here.
		assertTrue(db.mkdirs());
		assertNull(TripLog.getInstance(app).startTrip());
	}
}
