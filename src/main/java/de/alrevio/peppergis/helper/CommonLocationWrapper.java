/*
 * Common view of a location's address parts, point geometry and a date-dependent parcel location,
 * so callers can read and change these through one interface whatever the underlying object is.
 * The type parameter T is used only as the type of the extra argument to setParcelLocation.
 */
package de.alrevio.peppergis.helper;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

import java.util.Date;

public interface CommonLocationWrapper<T>
{
	Long getId();

	String getInformation();

	void setInformation(String information);

	Country getCountry();

	void setCountry(Country country);

	String getCity();

	void setCity(String city);

	String getDistrict();

	void setDistrict(String district);

	String getPostcode();

	void setPostcode(String postcode);

	String getStreet();

	void setStreet(String street);

	Integer getHousenumber();

	void setHousenumber(Integer housenumber);

	String getHousenumberExtension();

	void setHousenumberExtension(String housenumberExtension);

	ImmutablePoint getGeoLocation();

	void setGeoLocation(ImmutablePoint geoLocation);

	/**
	 * Looks up the parcel location for a given date.
	 */
	Double getParcelLocation(Date date);

	void setParcelLocation(Double parcelLocation, Date date, T t);
}
