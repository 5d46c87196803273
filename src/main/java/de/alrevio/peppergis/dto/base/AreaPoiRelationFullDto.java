/*
 * Holds one link between a point of interest and an area object as a mutable bean. It also carries
 * free-text parking and deliverer notes, an optional service, delivery round and parcel, a
 * validity period and one Boolean per weekday. Each getter returns exactly what its setter last
 * stored, nothing is checked, copied or derived, and every field starts null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;

import java.util.Date;

public class AreaPoiRelationFullDto extends AbstractSpecificDto implements AreaPoiRelationDto {

	private static final long serialVersionUID = 6484521216535600459L;

	private PoiDto poi;

	private AreaObjectDto areaObject;

	private String parkingInformation;

	private String delivererInformation;

	private ServiceDto service;

	private DeliveryRoundDto deliveryRound;
	private ParcelDto parcel;
	/**
	 * validFrom and validTill are separate mutable Date objects held by reference; nothing here
	 * keeps validFrom before validTill or gives null a meaning.
	 */
	private Date validFrom;
	private Date validTill;
	/**
	 * Each weekday is a Boolean with three states: true, false and null. Unboxing a null one, as
	 * in if (getMonday()), throws NullPointerException, so readers need Boolean.TRUE.equals(...)
	 * or a null check first.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;

	/**
	 * Both constructors only forward their arguments to AbstractSpecificDto; this class adds no
	 * identity logic of its own.
	 */
	public AreaPoiRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaPoiRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public PoiDto getPoi() {
		return this.poi;
	}

	public void setPoi(PoiDto poi) {
		this.poi = poi;
	}

	public AreaObjectDto getAreaObject() {
		return this.areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public String getParkingInformation() {
		return this.parkingInformation;
	}

	public void setParkingInformation(String parkingInformation) {
		this.parkingInformation = parkingInformation;
	}

	public String getDelivererInformation() {
		return this.delivererInformation;
	}

	public void setDelivererInformation(String delivererInformation) {
		this.delivererInformation = delivererInformation;
	}

	public ServiceDto getService() {
		return this.service;
	}

	public void setService(ServiceDto service) {
		this.service = service;
	}

	public DeliveryRoundDto getDeliveryRound() {
		return this.deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	public ParcelDto getParcel() {
		return parcel;
	}

	public void setParcel(ParcelDto parcel) {
		this.parcel = parcel;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * Stores the caller's Date instance, so a later setTime on that object also moves this
	 * relation's validity start.
	 */
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTill() {
		return validTill;
	}

	public void setValidTill(Date validTill) {
		this.validTill = validTill;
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
}
