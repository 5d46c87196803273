/*
 * Checked exception that carries the two periods found to overlap: the requested one and the
 * existing status time window it hits, each kept as given and readable through its getter.
 */
package de.alrevio.peppergis.staff;

import java.util.Date;

/**
 * A requested period (start, end) intersects an existing status time window
 * (windowStart, windowEnd).
 */
public class DelivererStatusTimeWindowIntersectionException extends Exception {

	private static final long serialVersionUID = 1L;
	private Date start;
	private Date end;
	private Date windowStart;
	private Date windowEnd;

	public DelivererStatusTimeWindowIntersectionException(Date start, Date end, Date windowStart, Date windowEnd) {
		// The message joins the four dates by string concatenation, so a null date appears as the
		// text null.
		super("Period " + start + " - " + end + " intersects " + windowStart + " - " + windowEnd);
		this.start = start;
		this.end = end;
		this.windowStart = windowStart;
		this.windowEnd = windowEnd;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public Date getWindowStart() {
		return windowStart;
	}

	public Date getWindowEnd() {
		return windowEnd;
	}
}
