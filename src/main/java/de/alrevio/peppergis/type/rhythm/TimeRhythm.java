/*
 * Holds a recurrence rule as plain serializable fields with getters and setters, all boxed so that
 * any of them may stay null. Equality and hashing go through two protected stub builders that
 * cover the type, the interval, the day and all seven weekday flags. Subclasses can append their
 * own fields to the stubs before equals calls isEquals and hashCode calls toHashCode. equals
 * accepts any TimeRhythm and compares the fields that the receiving object's stub appends.
 */
package de.alrevio.peppergis.type.rhythm;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A recurrence: its type, the interval in days, weeks or months, the day (day of the month, or
 * for MONTHLY_WEEKDAY the position 1..5 of the weekday in the month) and the weekday flags.
 */
public class TimeRhythm implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * EqualsBuilder treats two null values as equal, so two rhythms with no type set can still be
	 * equal.
	 */
	private TimeRhythmType timeRhythmType;

	private Integer interval;

	private Integer day;

	/**
	 * For equality null and Boolean.FALSE differ: a rhythm with monday null is not equal to one
	 * with monday false, although both leave Monday unset.
	 */
	private Boolean monday;

	private Boolean tuesday;

	private Boolean wednesday;

	private Boolean thursday;

	private Boolean friday;

	private Boolean saturday;

	private Boolean sunday;

	public TimeRhythmType getTimeRhythmType() {
		return timeRhythmType;
	}

	public void setTimeRhythmType(TimeRhythmType timeRhythmType) {
		this.timeRhythmType = timeRhythmType;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Boolean getMonday() {
		return monday;
	}

	public void setMonday(Boolean monday) {
		this.monday = monday;
	}

	public Boolean getTuesday() {
		return tuesday;
	}

	public void setTuesday(Boolean tuesday) {
		this.tuesday = tuesday;
	}

	public Boolean getWednesday() {
		return wednesday;
	}

	public void setWednesday(Boolean wednesday) {
		this.wednesday = wednesday;
	}

	public Boolean getThursday() {
		return thursday;
	}

	public void setThursday(Boolean thursday) {
		this.thursday = thursday;
	}

	public Boolean getFriday() {
		return friday;
	}

	public void setFriday(Boolean friday) {
		this.friday = friday;
	}

	public Boolean getSaturday() {
		return saturday;
	}

	public void setSaturday(Boolean saturday) {
		this.saturday = saturday;
	}

	public Boolean getSunday() {
		return sunday;
	}

	public void setSunday(Boolean sunday) {
		this.sunday = sunday;
	}

	/**
	 * Compares the rhythm fields; subclasses append their own.
	 */
	protected EqualsBuilder getEqualsBuilderStub(TimeRhythm other) {
		// Each field appended here is also appended to the hash stub, which keeps equal rhythms at
		// equal hash codes; a subclass that extends one stub must extend the other the same way.
		return new EqualsBuilder().append(getTimeRhythmType(), other.getTimeRhythmType())
				.append(getInterval(), other.getInterval()).append(getDay(), other.getDay())
				.append(getMonday(), other.getMonday()).append(getTuesday(), other.getTuesday())
				.append(getWednesday(), other.getWednesday()).append(getThursday(), other.getThursday())
				.append(getFriday(), other.getFriday()).append(getSaturday(), other.getSaturday())
				.append(getSunday(), other.getSunday());
	}

	protected HashCodeBuilder getHashCodeBuilderStub() {
		return new HashCodeBuilder().append(getTimeRhythmType()).append(getInterval()).append(getDay())
				.append(getMonday()).append(getTuesday()).append(getWednesday()).append(getThursday())
				.append(getFriday()).append(getSaturday()).append(getSunday());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TimeRhythm) {
			// The cast cannot fail after the instanceof check, and a null argument fails that
			// check and returns false.
			return getEqualsBuilderStub((TimeRhythm) obj).isEquals();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getHashCodeBuilderStub().toHashCode();
	}
}
