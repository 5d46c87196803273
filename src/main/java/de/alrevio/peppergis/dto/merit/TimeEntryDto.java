/*
 * Carries one time entry whose type marks the start or end of work or of a pause, with its time
 * kept in both minutes and milliseconds.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;

public class TimeEntryDto implements Serializable {
	public enum Type {
		WORK_START, WORK_END, PAUSE_START, PAUSE_END
	};

	private static final long serialVersionUID = -8447251909053772878L;

	/**
	 * The two time fields are set separately, and nothing keeps them in step.
	 */
	private long timeInMinutes;
	private long timeInMillis;
	private Type type;

	public long getTimeInMinutes() {
		return timeInMinutes;
	}

	public void setTimeInMinutes(long timeInMinutes) {
		this.timeInMinutes = timeInMinutes;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public long getTimeInMillis() {
		return timeInMillis;
	}

	public void setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

}
