package de.alrevio.logistic.dto;

import de.alrevio.logistic.type.TimeWindowType;

import java.io.Serializable;
import java.util.Date;

/**
 * A time window of a stop; a null start or end leaves that side open.
 */
public class LogisticTimeWindowDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date startTime;

	private Date endTime;

	private TimeWindowType type;

	public LogisticTimeWindowDto(Date startTime, Date endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * The type of the stop's time window this one was made from; null when not given.
	 */
	public TimeWindowType getType() {
		return type;
	}

	public void setType(TimeWindowType type) {
		this.type = type;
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
