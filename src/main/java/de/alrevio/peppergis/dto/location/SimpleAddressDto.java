/*
 * Holds one address as separate parts, a Country, an optional point and an internal id, behind
 * getters and setters with no checks, so any part may be null.
 */
package de.alrevio.peppergis.dto.location;

import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;

import java.io.Serializable;

/**
 * A plain address, optionally with its location and an id the sender uses to recognise it in the
 * answer.
 */
public class SimpleAddressDto implements Serializable {

	private static final long serialVersionUID = 633681190969298635L;

	private Country country;
	private String postcode;
	private String city;
	private String district;
	private String street;
	/**
	 * House number and extension are kept apart and as Strings, so leading zeros or letters stay
	 * as given; LocationSearchDto splits them the same way.
	 */
	private String housenumber;
	private String housenumberExtension;
	/**
	 * Stored by reference; null when no point was given.
	 */
	private ImmutablePointDto location;
	/**
	 * Nothing here makes internalId unique, so two addresses with the same value cannot be told
	 * apart by it.
	 */
	private String internalId;

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHousenumber() {
		return housenumber;
	}

	public void setHousenumber(String housenumber) {
		this.housenumber = housenumber;
	}

	public String getHousenumberExtension() {
		return housenumberExtension;
	}

	public void setHousenumberExtension(String housenumberExtension) {
		this.housenumberExtension = housenumberExtension;
	}

	public ImmutablePointDto getLocation() {
		return location;
	}

	public void setLocation(ImmutablePointDto location) {
		this.location = location;
	}

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}
}
