package de.alrevio.util.geo.model.time;

import java.util.Date;

/**
 * A range of dates from start to end.
 */
public class TimeRange {

	private Date start;

	private Date end;

	public TimeRange(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return start + " - " + end;
	}
}
