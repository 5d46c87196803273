/*
 * Presents a parcel's own creation as a course entry, so it can be listed and sorted with history
 * and future entries. Area object, work type, geometry and id are always null, while the dates,
 * the editor user and the segment flags come from the wrapped parcel.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.course;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;

public class ParcelCreationWrapper implements ParcelCourseWrapper {

	private ParcelModel parcel;

	public ParcelCreationWrapper(final ParcelModel parcel) {
		super();
		this.parcel = parcel;
	}

	@Override
	public AreaObjectModel getAreaObject() {
		return null;
	}

	@Override
	public Boolean getBikeSegment() {
		// Segment flags reflect the parcel's manual update flags, passed through
		// PrimitiveUtil.nullToFalse.
		return PrimitiveUtil.nullToFalse(parcel.getManualBikeSegmentUpdate());
	}

	@Override
	public Boolean getFootSegment() {
		return PrimitiveUtil.nullToFalse(parcel.getManualFootSegmentUpdate());
	}

	@Override
	public Boolean getMotorSegment() {
		return PrimitiveUtil.nullToFalse(parcel.getManualMotorSegmentUpdate());
	}

	@Override
	public UserModel getLoginUser() {
		return parcel.getEditorUser();
	}

	@Override
	public WorkType getWorkType() {
		return null;
	}

	/**
	 * Overridden because getWorkType is null here and the default would yield an empty string; it
	 * shows a fixed resolved message instead.
	 */
	@Override
	public String getWorkTypeString() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
		        "messages.default.new");
	}

	@Override
	public ImmutablePoint getGeom() {
		return null;
	}

	@Override
	public Date getEntryDate() {
		return parcel.getCreationDate();
	}

	@Override
	public Date getValidFrom() {
		return parcel.getCreationDate();
	}

	@Override
	public Long getId() {
		return null;
	}

}
