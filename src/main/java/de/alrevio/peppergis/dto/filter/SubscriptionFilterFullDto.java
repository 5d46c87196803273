/*
 * Carries the full state of a subscription filter as plain fields behind getters and setters, with
 * no logic linking them. The inherited identity comes from one of the two constructors; every
 * other field starts null and can be set in any order. Arrays, dates and nested objects are kept
 * by reference, so a caller that changes one after setting it also changes what this object holds.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import java.util.Date;

/**
 * Full form of a subscription filter, with the values and relations its client model reads and
 * writes.
 */
public class SubscriptionFilterFullDto extends AbstractSpecificDto implements SubscriptionFilterDto {
	/**
	 * Pins the version of the serialized form; changing it makes instances written with the old
	 * value fail to read back.
	 */
	private static final long serialVersionUID = 3824044587104841701L;

	private String name;
	private String subscriptionNumber;
	/**
	 * A Boolean, so it can be null as well as true or false; unboxing a null value into a boolean
	 * throws NullPointerException.
	 */
	private Boolean subscriptionFilterAreaEnabled;
	/**
	 * Typed by the shared interface, so an element can be the
	 * SubscriptionFilterAreaRelationProxyDto form that carries only id and version.
	 */
	private SubscriptionFilterAreaRelationDto[] subscriptionFilterAreaRelation;
	/**
	 * Seven independent weekday flags; nothing here ties them together or requires any day to be
	 * true.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private SubscriptionDeliveryType deliveryType;
	/**
	 * Nothing here checks that startDate lies before endDate or that either is set.
	 */
	private Date startDate;
	private Date endDate;
	private AttributeValueFilterDto attributeValueFilter;
	private Boolean modifiable;

	/**
	 * Hands id and version to AbstractSpecificDto; all other fields stay null.
	 */
	public SubscriptionFilterFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Passes only replaceId to AbstractSpecificDto; all other fields stay null.
	 */
	public SubscriptionFilterFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubscriptionNumber() {
		return subscriptionNumber;
	}

	public void setSubscriptionNumber(String subscriptionNumber) {
		this.subscriptionNumber = subscriptionNumber;
	}

	public Boolean getSubscriptionFilterAreaEnabled() {
		return subscriptionFilterAreaEnabled;
	}

	public void setSubscriptionFilterAreaEnabled(Boolean subscriptionFilterAreaEnabled) {
		this.subscriptionFilterAreaEnabled = subscriptionFilterAreaEnabled;
	}

	public SubscriptionFilterAreaRelationDto[] getSubscriptionFilterAreaRelation() {
		return subscriptionFilterAreaRelation;
	}

	public void setSubscriptionFilterAreaRelation(SubscriptionFilterAreaRelationDto[] subscriptionFilterAreaRelation) {
		this.subscriptionFilterAreaRelation = subscriptionFilterAreaRelation;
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

	public SubscriptionDeliveryType getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(SubscriptionDeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public AttributeValueFilterDto getAttributeValueFilter() {
		return attributeValueFilter;
	}

	public void setAttributeValueFilter(AttributeValueFilterDto attributeValueFilter) {
		this.attributeValueFilter = attributeValueFilter;
	}

	public Boolean getModifiable() {
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
}
