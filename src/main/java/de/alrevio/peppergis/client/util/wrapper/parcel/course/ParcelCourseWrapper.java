/*
 * Gives parcel course entries of several origins one read-only view so they can be listed and
 * sorted together. Implementations supply the getters, and getWorkTypeString, wrapperEquals and
 * compareTo are built on them. compareTo orders by valid-from date, then by area object shortcut,
 * then by work type text, and finally by id in reverse.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.course;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public interface ParcelCourseWrapper extends Comparable<ParcelCourseWrapper> {

	public AreaObjectModel getAreaObject();

	public Boolean getBikeSegment();

	public Boolean getFootSegment();

	public Boolean getMotorSegment();

	public UserModel getLoginUser();

	public WorkType getWorkType();

	public ImmutablePoint getGeom();

	public Date getEntryDate();

	public Date getValidFrom();

	public Long getId();

	/**
	 * Resolves the enum through the model environment's message resolver; a null work type gives
	 * an empty string without a lookup.
	 */
	public default String getWorkTypeString() {
		final WorkType workType = getWorkType();
		return workType == null ? "" : ModelEnviroment.getMessageResolver()
		        .resolveMessageForEnum(workType);
	}

	/**
	 * Compares the nine descriptive getters but not getId, so two entries with different ids and
	 * equal fields count as equal; EqualsBuilder treats two nulls as equal.
	 */
	public default boolean wrapperEquals(final ParcelCourseWrapper other) {
		if (other == null)
			return false;
		return new EqualsBuilder()
		        .append(getAreaObject(), other.getAreaObject())
		        .append(getBikeSegment(), other.getBikeSegment())
		        .append(getFootSegment(), other.getFootSegment())
		        .append(getMotorSegment(), other.getMotorSegment())
		        .append(getLoginUser(), other.getLoginUser())
		        .append(getWorkType(), other.getWorkType())
		        .append(getGeom(), other.getGeom())
		        .append(getEntryDate(), other.getEntryDate())
		        .append(getValidFrom(), other.getValidFrom()).isEquals();
	}

	@Override
	public default int compareTo(final ParcelCourseWrapper o) {
		int cmp = getValidFrom().compareTo(o.getValidFrom());
		if (cmp == 0) {
			// Entries without an area object, such as parcel creations, sort after those with one,
			// since compareNull gives 1 for a null left side; when both have one, their shortcuts
			// are compared as text.
			Integer cmpNull = compareNull(getAreaObject(), o.getAreaObject());
			if (cmpNull != null)
				cmp = cmpNull;
			else
				cmp = StringUtil.getNotNull(getAreaObject().getShortcut())
				        .compareTo(
				                StringUtil.getNotNull(o.getAreaObject()
				                        .getShortcut()));
			if (cmp == 0) {
				cmpNull = compareNull(getWorkTypeString(),
				        o.getWorkTypeString());
				if (cmpNull != null)
					cmp = cmpNull;
				else
					cmp = getWorkTypeString().compareTo(o.getWorkTypeString());
			}
			if (cmp == 0) {
				// Last tie-breaker: the id comparison is negated, so for equal date, shortcut and
				// text the id order is reversed.
				cmp = new ComparatorBuilder().append(getId(), o.getId())
				        .compare() * (-1);
			}
		}
		return cmp;
	}

	/**
	 * Puts nulls last: (null, x) gives 1, (x, null) gives -1 and two nulls give 0; a null result
	 * means both are set and the caller must compare the values itself.
	 */
	public static Integer compareNull(final Object o1, final Object o2) {
		if (o1 == null)
			if (o2 == null)
				return 0;
			else
				return 1;
		if (o2 == null)
			return -1;
		return null;
	}

}
