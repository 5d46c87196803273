/*
 * Holds one link between an area deliverer and an area object: a start and end date, seven weekday
 * flags, free text for the deliverer, a parcel, and two audit groups, one for creation (creator
 * and its change type) and one for finishing (finisher, its change type and finishTime). Nothing
 * here relates one field to another, so an endTime before startTime, or all seven weekday flags
 * false, is stored and returned unchanged.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full form of an area deliverer regular delivery area relation: the fields its client model reads
 * and writes, each a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererRegularDeliveryAreaRelationFullDto extends AbstractSpecificDto implements AreaDelivererRegularDeliveryAreaRelationDto {

	private static final long serialVersionUID = 8361198387497361893L;

	/**
	 * Typed to the shared AreaDelivererDto interface, so an AreaDelivererProxyDto carrying only id
	 * and version fits here as well as a full deliverer; readers needing more than the identity
	 * must handle the proxy case.
	 */
	private AreaDelivererDto areaDeliverer;
	private AreaObjectDto areaObject;
	/**
	 * The Date is stored by reference, not copied, so changing that Date object after the call
	 * also changes what getStartTime and getEndTime return.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Seven independent Boolean flags; null differs from false, and a condition such as if
	 * (dto.getMonday()) throws NullPointerException when the flag was never set.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private String delivererInformation;
	/**
	 * The creator, finisher and change-type fields are set one by one, so any of them can be
	 * present while its partner is still null.
	 */
	private UserDto creator;
	private HistoryChangeType creationHistoryChangeType;
	private ParcelDto parcel;
	private UserDto finisher;
	private HistoryChangeType finishHistoryChangeType;
	/**
	 * initTime and finishTime form a second date pair that is independent of startTime and
	 * endTime; neither pair is derived from the other.
	 */
	private Date initTime;
	private Date finishTime;
	private Boolean terminateFix;

	/**
	 * Both constructors pass their arguments unchanged to AbstractSpecificDto; every field
	 * declared in this class starts as null.
	 */
	public AreaDelivererRegularDeliveryAreaRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRegularDeliveryAreaRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaDelivererDto getAreaDeliverer() {
		return areaDeliverer;
	}

	public void setAreaDeliverer(AreaDelivererDto areaDeliverer) {
		this.areaDeliverer = areaDeliverer;
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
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

	public String getDelivererInformation() {
		return delivererInformation;
	}

	public void setDelivererInformation(String delivererInformation) {
		this.delivererInformation = delivererInformation;
	}

	public UserDto getCreator() {
		return creator;
	}

	public void setCreator(UserDto creator) {
		this.creator = creator;
	}

	public HistoryChangeType getCreationHistoryChangeType() {
		return creationHistoryChangeType;
	}

	public void setCreationHistoryChangeType(HistoryChangeType creationHistoryChangeType) {
		this.creationHistoryChangeType = creationHistoryChangeType;
	}

	public ParcelDto getParcel() {
		return parcel;
	}

	public void setParcel(ParcelDto parcel) {
		this.parcel = parcel;
	}

	public UserDto getFinisher() {
		return finisher;
	}

	public void setFinisher(UserDto finisher) {
		this.finisher = finisher;
	}

	public HistoryChangeType getFinishHistoryChangeType() {
		return finishHistoryChangeType;
	}

	public void setFinishHistoryChangeType(HistoryChangeType finishHistoryChangeType) {
		this.finishHistoryChangeType = finishHistoryChangeType;
	}

	public Date getInitTime() {
		return initTime;
	}

	public void setInitTime(Date initTime) {
		this.initTime = initTime;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	public Boolean getTerminateFix() {
		return terminateFix;
	}

	public void setTerminateFix(Boolean terminateFix) {
		this.terminateFix = terminateFix;
	}
}
