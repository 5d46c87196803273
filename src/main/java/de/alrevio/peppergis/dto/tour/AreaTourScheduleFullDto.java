/*
 * Mutable data holder for an area tour schedule, implementing AreaTourScheduleDto alongside
 * AreaTourScheduleProxyDto, so either one can sit wherever that interface is the declared type.
 * Every field is read and written through a plain getter and setter pair with no checks, copies or
 * derived values, so any field stays null until a caller sets it. Both constructors pass their
 * arguments unchanged to AbstractSpecificDto and set none of the fields declared here.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.map.ParcelDto;

import java.util.Date;

public class AreaTourScheduleFullDto extends AbstractSpecificDto implements
		AreaTourScheduleDto {

	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes Java
	 * serialization reject those streams with an InvalidClassException.
	 */
	private static final long serialVersionUID = -2763925083597137585L;

	private AreaObjectDto areaObject;

	private DeliveryRoundRelationDto deliveryRound;

	private Date plannedStartTime;

	private AreaDelivererDto deliverer;

	/**
	 * The vehicle types from the poi, from the pick point and in the area are three independent
	 * values; nothing in this class derives one from another.
	 */
	private RouteVehicleType vehicelTypeFromPoi;
	private RouteVehicleType vehicelTypeFromPickPoint;

	private RouteVehicleType vehicelTypeInArea;

	/**
	 * Boolean wrappers, so each flag has three states: null when never set, true or false.
	 */
	private Boolean mobileActive;

	private Boolean mobileAlreadySynced;

	/**
	 * Integer wrapper, so it may be null, and unboxing a null into an int throws a
	 * NullPointerException.
	 */
	private Integer specialFlat;

	/**
	 * getEntries returns this same array, so writing into it changes this DTO; a null array and an
	 * empty one are both possible and are not told apart here.
	 */
	private AreaTourScheduleEntryDto[] entries;

	private ParcelDto alternateParcel;
	
	private String delivererInformation;
	
	public AreaTourScheduleFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaTourScheduleFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public DeliveryRoundRelationDto getDeliveryRound() {
		return deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundRelationDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	public Date getPlannedStartTime() {
		return plannedStartTime;
	}

	public void setPlannedStartTime(Date plannedStartTime) {
		this.plannedStartTime = plannedStartTime;
	}

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public RouteVehicleType getVehicelTypeFromPoi() {
		return vehicelTypeFromPoi;
	}

	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi) {
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
	}

	public RouteVehicleType getVehicelTypeFromPickPoint() {
		return vehicelTypeFromPickPoint;
	}

	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint) {
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
	}

	public RouteVehicleType getVehicelTypeInArea() {
		return vehicelTypeInArea;
	}

	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea) {
		this.vehicelTypeInArea = vehicelTypeInArea;
	}

	public Boolean getMobileActive() {
		return mobileActive;
	}

	public void setMobileActive(Boolean mobileActive) {
		this.mobileActive = mobileActive;
	}

	public Boolean getMobileAlreadySynced() {
		return mobileAlreadySynced;
	}

	public void setMobileAlreadySynced(Boolean mobileAlreadySynced) {
		this.mobileAlreadySynced = mobileAlreadySynced;
	}

	public Integer getSpecialFlat() {
		return specialFlat;
	}

	public void setSpecialFlat(Integer specialFlat) {
		this.specialFlat = specialFlat;
	}

	public AreaTourScheduleEntryDto[] getEntries() {
		return entries;
	}

	public void setEntries(AreaTourScheduleEntryDto[] entries) {
		this.entries = entries;
	}

	public ParcelDto getAlternateParcel() {
		return alternateParcel;
	}

	public void setAlternateParcel(ParcelDto alternateParcel) {
		this.alternateParcel = alternateParcel;
	}

	public String getDelivererInformation() {
		return delivererInformation;
	}

	public void setDelivererInformation(String delivererInformation) {
		this.delivererInformation = delivererInformation;
	}

}
