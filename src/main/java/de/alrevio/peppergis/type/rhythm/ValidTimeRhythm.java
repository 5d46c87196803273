/*
 * Adds a start date and an end date to the inherited rhythm settings. equals and hashCode take the
 * builders prepared by the parent's stub methods and append both dates, so two instances match
 * only when the parent's fields and both dates agree. getClone builds a new instance and copies
 * the day, interval, rhythm type, the seven weekday values and both dates into it one setter at a
 * time.
 */
package de.alrevio.peppergis.type.rhythm;

import java.util.Date;

public class ValidTimeRhythm extends TimeRhythm {
	private static final long serialVersionUID = -6323260050213846682L;

	private Date startDate;

	private Date endDate;

	public Date getStartDate() {
		return this.startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Returns this same instance, not a copy; getClone gives a separate object.
	 */
	public ValidTimeRhythm getValidTimeRhythm() {
		return this;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ValidTimeRhythm) {
			ValidTimeRhythm other = (ValidTimeRhythm)obj;
			return getEqualsBuilderStub(other).append(getStartDate(), other.getStartDate())
					.append(getEndDate(), other.getEndDate()).isEquals();
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return getHashCodeBuilderStub().append(getStartDate()).append(getEndDate()).toHashCode();
	}
	
	/**
	 * The clone holds the same Date objects as this instance, so mutating one of those Dates
	 * changes both rhythms.
	 */
	public ValidTimeRhythm getClone() {
		ValidTimeRhythm result = new ValidTimeRhythm();
		result.setDay(getDay());
		result.setEndDate(getEndDate());
		result.setInterval(getInterval());
		result.setStartDate(getStartDate());
		result.setTimeRhythmType(getTimeRhythmType());
		result.setMonday(getMonday());
		result.setTuesday(getTuesday());
		result.setWednesday(getWednesday());
		result.setThursday(getThursday());
		result.setFriday(getFriday());
		result.setSaturday(getSaturday());
		result.setSunday(getSunday());
		return result;
	}
	
}
