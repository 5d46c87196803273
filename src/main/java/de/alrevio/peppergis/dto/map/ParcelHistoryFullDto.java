/*
 * Holds one recorded state of a parcel as a mutable bean. It stores the parcel it belongs to, a
 * point geometry, up to three segments split by foot, motor and bike, an area object, the kind of
 * work done and the user who did it. Every field starts null and is filled only through its
 * setter, and each getter hands back that same reference with no copy or check. The rollback field
 * can point to another history entry, so entries may form a chain.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.geo.dto.ImmutablePointDto;

/**
 * Data transfer object for a history entry of a parcel, used as rollback data
 */
public class ParcelHistoryFullDto extends AbstractSpecificDto implements ParcelHistoryDto {
	private static final long serialVersionUID = 1130543919490684816L;
	
	private ParcelDto parcel;
	private ImmutablePointDto geom;
	/**
	 * Each of the three segment fields is set on its own, and any of them may stay null.
	 */
	private SegmentDto footSegment;
	private SegmentDto motorSegment;
	private SegmentDto bikeSegment;
	private AreaObjectDto areaObject;
	private WorkType workType;
	private UserDto loginUser;
	/**
	 * Typed by the interface, so it accepts any ParcelHistoryDto implementation, including another
	 * full entry.
	 */
	private ParcelHistoryDto rollback;
	
	public ParcelHistoryFullDto(Long id, Long version) {
		super(id, version);
	}
	public ParcelHistoryFullDto(Long replaceId) {
		super(replaceId);
	}
	
	public ParcelDto getParcel() {
		return parcel;
	}
	public void setParcel(ParcelDto parcel) {
		this.parcel = parcel;
	}
	public ImmutablePointDto getGeom() {
		return geom;
	}
	public void setGeom(ImmutablePointDto geom) {
		this.geom = geom;
	}
	public SegmentDto getFootSegment() {
		return footSegment;
	}
	public void setFootSegment(SegmentDto footSegment) {
		this.footSegment = footSegment;
	}
	public SegmentDto getMotorSegment() {
		return motorSegment;
	}
	public void setMotorSegment(SegmentDto motorSegment) {
		this.motorSegment = motorSegment;
	}
	public SegmentDto getBikeSegment() {
		return bikeSegment;
	}

	public void setBikeSegment(SegmentDto bikeSegment) {
		this.bikeSegment = bikeSegment;
	}
	public AreaObjectDto getAreaObject() {
		return areaObject;
	}
	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}
	
	public WorkType getWorkType() {
		return workType;
	}
	public void setWorkType(WorkType workType) {
		this.workType = workType;
	}
	public UserDto getLoginUser() {
		return loginUser;
	}
	public void setLoginUser(UserDto loginUser) {
		this.loginUser = loginUser;
	}
	
	public ParcelHistoryDto getRollback() {
		return rollback;
	}
	public void setRollback(ParcelHistoryDto rollback) {
		this.rollback = rollback;
	}
}
