/*
 * Presents a planned area object assignment of a parcel as a course entry. Area object and work
 * type are fixed at construction, while the user and both dates are read from the relation set on
 * each call. Segment flags, geometry and id are always null.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.course;

import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelSetModel;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;

public class ParcelFutureCourseWrapper implements ParcelCourseWrapper {

	private AreaObjectModel areaObject;
	private WorkType workType;
	private FutureAreaObjectParcelRelSetModel relSet;

	public ParcelFutureCourseWrapper(final AreaObjectModel areaObject,
	        final WorkType workType,
	        final FutureAreaObjectParcelRelSetModel relSet) {
		super();
		this.areaObject = areaObject;
		this.workType = workType;
		this.relSet = relSet;
	}

	@Override
	public AreaObjectModel getAreaObject() {
		return areaObject;
	}

	@Override
	public Boolean getBikeSegment() {
		// Null flags count as equal to other null flags in wrapperEquals.
		return null;
	}

	@Override
	public Boolean getFootSegment() {
		return null;
	}

	@Override
	public Boolean getMotorSegment() {
		return null;
	}

	@Override
	public UserModel getLoginUser() {
		return relSet.getLoginUser();
	}

	@Override
	public WorkType getWorkType() {
		return workType;
	}

	@Override
	public ImmutablePoint getGeom() {
		return null;
	}

	@Override
	public Date getEntryDate() {
		return relSet.getCreationDate();
	}

	/**
	 * Valid-from is the activation date, which compareTo sorts by first; the entry date is the
	 * set's creation date.
	 */
	@Override
	public Date getValidFrom() {
		return relSet.getActivationDate();
	}

	@Override
	public Long getId() {
		return null;
	}

}
