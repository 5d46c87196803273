/*
 * Holds address parts for a search on top of LimitSearchDto. It can be built empty and filled by
 * setters, or filled at once by the seven-argument constructor, with the same result. The house
 * number always ends up as a String, whether given as text or as an Integer.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.search.LimitSearchDto;
import de.alrevio.util.international.country.Country;

/**
 * Address criteria of a search. Every part is optional and starts null.
 */
public class LocationSearchDto extends LimitSearchDto {

	private static final long serialVersionUID = 3555680107065390455L;

	private Country country;
	private String postcode;
	private String city;
	private String district;
	private String street;
	private String housenumber;
	private String housenumberExtension;

	public LocationSearchDto() {
	}

	/**
	 * Stores each argument as given, nulls included; six of them are Strings, so two passed in the
	 * wrong order still compile.
	 */
	public LocationSearchDto(Country country, String postcode, String city, String district, String street,
			String housenumber, String housenumberExtension) {
		this.country = country;
		this.postcode = postcode;
		this.city = city;
		this.district = district;
		this.street = street;
		this.housenumber = housenumber;
		this.housenumberExtension = housenumberExtension;
	}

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

	/**
	 * With the Integer overload beside it, a bare setHousenumber(null) does not compile; the null
	 * must be cast to String or Integer.
	 */
	public void setHousenumber(String housenumber) {
		this.housenumber = housenumber;
	}

	/**
	 * A parsed house number is kept in its text form, so 12 searches as "12".
	 */
	public void setHousenumber(Integer housenumber) {
		// A null Integer clears the field instead of storing the text null.
		this.housenumber = housenumber == null ? null : housenumber.toString();
	}

	public String getHousenumberExtension() {
		return housenumberExtension;
	}

	public void setHousenumberExtension(String housenumberExtension) {
		this.housenumberExtension = housenumberExtension;
	}
}
