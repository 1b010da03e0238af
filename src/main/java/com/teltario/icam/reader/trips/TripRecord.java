package com.teltario.icam.reader.trips;

import java.util.Date;

/**
 * One trip of the trip log: from the start of live data to its stop. The end date is null
 * while the trip runs.
 */
public class TripRecord {

	private final long id;
	private final Date startDate;
	private Date endDate;

	public TripRecord(long id, Date startDate, Date endDate) {
		this.id = id;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public long getId() {
		return id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
