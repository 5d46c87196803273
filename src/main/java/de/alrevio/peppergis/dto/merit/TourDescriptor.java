/*
 * Identifies a merit object on a day either by a tour id or by a special id; equality ignores the
 * day.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.datatypes.Tripel;

public class TourDescriptor implements Serializable, MeritObjectDescriptor {
	private static final long serialVersionUID = 2731917591873881421L;

	private Long tourId;
	private Integer specialId;
	private Tripel<Integer, Integer, Integer> day;

	/**
	 * Leaves the special id null; a Long argument selects this constructor, and a plain null
	 * literal would be ambiguous between the two.
	 */
	public TourDescriptor(Long tourId, Tripel<Integer, Integer, Integer> day) {
		super();
		this.tourId = tourId;
		this.day = day;
	}

	/**
	 * Leaves the tour id null.
	 */
	public TourDescriptor(Integer specialId,
			Tripel<Integer, Integer, Integer> day) {
		super();
		this.specialId = specialId;
		this.day = day;
	}

	public Long getTourId() {
		return tourId;
	}

	@Override
	public Integer getSpecialId() {
		return specialId;
	}

	@Override
	public Tripel<Integer, Integer, Integer> getDay() {
		return day;
	}

	@Override
	public boolean equals(Object obj) {
		// Only the two ids are compared, and EqualsBuilder treats two nulls as equal, so two
		// special-id descriptors match on their special id alone, even on different days.
		if (obj instanceof TourDescriptor) {
			TourDescriptor other = (TourDescriptor) obj;
			return new EqualsBuilder().append(getTourId(), other.getTourId())
					.append(getSpecialId(), other.getSpecialId()).isEquals();
		}
		return false;
	};

	@Override
	public int hashCode() {
		// Uses the same two ids as equals, so equal descriptors share a hash.
		return new HashCodeBuilder().append(getTourId()).append(getSpecialId())
				.toHashCode();
	}

}
