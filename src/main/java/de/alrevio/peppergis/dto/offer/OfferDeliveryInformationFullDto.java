/*
 * Holds a named delivery address as separate street, housenumber, housenumber extension, postcode
 * and city Strings, a Country object, and an Integer sortColumn. Nothing here combines or checks
 * these slots. The two constructors only forward identity data to AbstractSpecificDto and leave
 * every own field null.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.international.country.Country;

/**
 * Full form of an offer delivery information: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class OfferDeliveryInformationFullDto extends AbstractSpecificDto implements OfferDeliveryInformationDto {

	/**
	 * Keep this value unchanged unless serialized forms from earlier builds must stop
	 * deserializing.
	 */
	private static final long serialVersionUID = -4574590869562446942L;

	private String name;
	private String deliveryStreet;
	private String deliveryHousenumber;
	private String deliveryHousenumberExtension;
	private String deliveryPostcode;
	private String deliveryCity;
	/**
	 * Unlike the other address parts, the country is a Country object rather than a String.
	 */
	private Country deliveryCountry;
	/**
	 * Boxed, so null means no sort position was set, which differs from 0; nothing in this class
	 * assigns it.
	 */
	private Integer sortColumn;

	/**
	 * Forwards id and version to AbstractSpecificDto unchanged.
	 */
	public OfferDeliveryInformationFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Forwards replaceId alone to the superclass.
	 */
	public OfferDeliveryInformationFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeliveryStreet() {
		return deliveryStreet;
	}

	public void setDeliveryStreet(String deliveryStreet) {
		this.deliveryStreet = deliveryStreet;
	}

	public String getDeliveryHousenumber() {
		return deliveryHousenumber;
	}

	public void setDeliveryHousenumber(String deliveryHousenumber) {
		this.deliveryHousenumber = deliveryHousenumber;
	}

	public String getDeliveryHousenumberExtension() {
		return deliveryHousenumberExtension;
	}

	public void setDeliveryHousenumberExtension(String deliveryHousenumberExtension) {
		this.deliveryHousenumberExtension = deliveryHousenumberExtension;
	}

	public String getDeliveryPostcode() {
		return deliveryPostcode;
	}

	public void setDeliveryPostcode(String deliveryPostcode) {
		this.deliveryPostcode = deliveryPostcode;
	}

	public String getDeliveryCity() {
		return deliveryCity;
	}

	public void setDeliveryCity(String deliveryCity) {
		this.deliveryCity = deliveryCity;
	}

	public Country getDeliveryCountry() {
		return deliveryCountry;
	}

	public void setDeliveryCountry(Country deliveryCountry) {
		this.deliveryCountry = deliveryCountry;
	}

	public Integer getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(Integer sortColumn) {
		this.sortColumn = sortColumn;
	}
}
