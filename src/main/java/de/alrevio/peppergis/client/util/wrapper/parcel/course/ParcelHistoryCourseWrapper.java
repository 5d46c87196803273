/*
 * Presents a stored parcel history record as a course entry, reading each value from the record on
 * demand. Unlike the creation and future wrappers, it overrides equals and hashCode, and both rest
 * on the interface's field comparison.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.course;

import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class ParcelHistoryCourseWrapper implements ParcelCourseWrapper {

	private ParcelHistoryModel history;

	public ParcelHistoryCourseWrapper(final ParcelHistoryModel history) {
		super();
		this.history = history;
	}

	@Override
	public AreaObjectModel getAreaObject() {
		return history.getAreaObject();
	}

	@Override
	public Boolean getBikeSegment() {
		// True when the entry sets a segment.
		return history.getBikeSegment() != null;
	}

	/**
	 * As with the bike flag, only presence is tested, so any stored value yields true whatever it
	 * holds.
	 */
	@Override
	public Boolean getFootSegment() {
		return history.getFootSegment() != null;
	}

	@Override
	public Boolean getMotorSegment() {
		return history.getMotorSegment() != null;
	}

	@Override
	public UserModel getLoginUser() {
		return history.getLoginUser();
	}

	@Override
	public WorkType getWorkType() {
		return history.getWorkType();
	}

	@Override
	public ImmutablePoint getGeom() {
		return history.getGeom();
	}

	/**
	 * Entry date is the record's last-modified date while valid-from is its creation date, so
	 * sorting follows creation.
	 */
	@Override
	public Date getEntryDate() {
		return history.getLastModifiedDate();
	}

	@Override
	public Date getValidFrom() {
		return history.getCreationDate();
	}

	@Override
	public boolean equals(final Object obj) {
		// Any course wrapper, not only a history wrapper, is compared field by field through
		// wrapperEquals, ignoring ids; other objects fall back to identity.
		if (obj instanceof ParcelCourseWrapper)
			return wrapperEquals((ParcelCourseWrapper) obj);
		return super.equals(obj);
	}

	/**
	 * Built from the fields that wrapperEquals compares, so equal history entries hash alike.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getAreaObject()).append(getBikeSegment())
		        .append(getFootSegment()).append(getMotorSegment()).append(getLoginUser())
		        .append(getWorkType()).append(getGeom()).append(getEntryDate())
		        .append(getValidFrom()).toHashCode();
	}

	@Override
	public Long getId() {
		return history.getId();
	}

}
