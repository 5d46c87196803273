/*
 * Holds the full data of one letter as a mutable, serializable bean: number, free text, recipient
 * names and company, customer, area object and area layer, delivery type, date, parcel, attribute
 * values and sort orders. Getters and setters pass values through unchanged with no checks, so any
 * field may be null. Links to other entities use interface types, so full and proxy forms can be
 * stored alike.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.type.LetterDeliveryType;

import java.util.Date;

public class LetterFullDto extends AbstractSpecificDto
		implements LetterDto {
	private static final long serialVersionUID = -7086547606618666860L;
	private String letterNumber;
	private String information;
	/**
	 * The name parts are kept as separate fields; nothing combines them or checks them against the
	 * customer or the company name.
	 */
	private String firstName;
	private String lastName;
	private CustomerDto customer;
	private AreaObjectDto areaObject;
	/**
	 * The array is stored by reference, so edits a caller makes to it after this call are visible
	 * here.
	 */
	private LetterAttributeValueDto[] letterAttributeValues;
	private AreaLayerDto areaLayer;
	private LetterDeliveryType deliveryType;
	/**
	 * java.util.Date is mutable and is kept as passed, so changing the caller's instance also
	 * changes this letter's date.
	 */
	private Date date;
	/**
	 * Each sort order refers back to its letter; setting this array does not set those back
	 * references.
	 */
	private LetterSortOrderDto[] sortOrders;
	private ParcelDto parcel;
	private String companyName;

	public LetterFullDto(final Long id, Long version) {
		super(id, version);
	}

	public LetterFullDto(final Long replaceId) {
		super(replaceId);
	}

	public String getLetterNumber() {
		return this.letterNumber;
	}

	public void setLetterNumber(String letterNumber) {
		this.letterNumber = letterNumber;
	}

	public String getInformation() {
		return this.information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public CustomerDto getCustomer() {
		return this.customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public AreaObjectDto getAreaObject() {
		return this.areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public LetterAttributeValueDto[] getLetterAttributeValues() {
		return this.letterAttributeValues;
	}

	public void setLetterAttributeValues(LetterAttributeValueDto[] letterAttributeValues) {
		this.letterAttributeValues = letterAttributeValues;
	}

	public AreaLayerDto getAreaLayer() {
		return this.areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public LetterDeliveryType getDeliveryType() {
		return this.deliveryType;
	}

	public void setDeliveryType(LetterDeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public Date getDate() {
		return this.date;
	}

	/**
	 * No copy is taken, so the getter and setter share a single Date instance with their callers.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	public LetterSortOrderDto[] getSortOrders() {
		return this.sortOrders;
	}

	public void setSortOrders(LetterSortOrderDto[] sortOrders) {
		this.sortOrders = sortOrders;
	}

	public ParcelDto getParcel() {
		return this.parcel;
	}

	public void setParcel(ParcelDto parcel) {
		this.parcel = parcel;
	}

	public String getCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
