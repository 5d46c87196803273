package de.alrevio.logistic.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A time window of a stop; a null start or end leaves that side open.
 */
public class LogisticTimeWindowDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date startTime;

	private Date endTime;

	public LogisticTimeWindowDto(Date startTime, Date endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	@Override
	public String toString() {
		return startTime + " - " + endTime;
	}
}
