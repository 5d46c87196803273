/*
 * Carries a relation of an area object to a delivery round and a tour identifier, valid from a
 * date, with one flag per weekday and a sort position. It only stores values: each getter returns
 * its field and each setter replaces it without checks, and all fields are null until set.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;

import java.util.Date;

/**
 * Full form of an area tour identifier relation, with the values and relations its client model
 * reads and writes.
 */
public class AreaTourIdentifierRelationFullDto extends AbstractSpecificDto implements AreaTourIdentifierRelationDto {
	private static final long serialVersionUID = -3568877484044178841L;

	private AreaObjectDto areaObject;
	private DeliveryRoundDto deliveryRound;
	/**
	 * Held by reference like any java.util.Date, so later changes to the passed object appear
	 * here.
	 */
	private Date validFrom;
	/**
	 * Seven separate Boolean flags, one per day; each can be true, false or null, and nothing here
	 * requires any of them to be true. Unboxing an unset one in a condition throws
	 * NullPointerException.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	/**
	 * Integer, so an unset position is null rather than 0; code sorting by it must place nulls
	 * itself, since unboxing null throws.
	 */
	private Integer sortOrder;
	private AreaPoiRelationTourIdentifierDto tourIdentifier;

	public AreaTourIdentifierRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaTourIdentifierRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public DeliveryRoundDto getDeliveryRound() {
		return deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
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

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public AreaPoiRelationTourIdentifierDto getTourIdentifier() {
		return tourIdentifier;
	}

	public void setTourIdentifier(AreaPoiRelationTourIdentifierDto tourIdentifier) {
		this.tourIdentifier = tourIdentifier;
	}
}
