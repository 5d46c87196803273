/*
 * Adapts an ExternalLocationFullDto to the CommonLocationWrapper interface, so code written
 * against that interface can read and edit an external location's address. Most methods pass
 * straight through to the wrapped DTO. Two fields are converted on the way: house numbers between
 * the DTO's String and the interface's Integer, and geo locations between ImmutablePointDto and
 * ImmutablePoint, with null kept as null in both directions. Parcel location has no backing field,
 * so reads give null and writes are dropped.
 */
package de.alrevio.peppergis.helper;

import de.alrevio.peppergis.dto.base.ExternalLocationFullDto;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;

public class ExternalLocationDtoWrapper implements CommonLocationWrapper{
	/**
	 * The wrapped DTO, held by reference, so every setter changes the object the caller passed in.
	 */
	private ExternalLocationFullDto externalLocationDo;
	
	public ExternalLocationDtoWrapper(ExternalLocationFullDto externalLocationDo){
		this.externalLocationDo = externalLocationDo;
	}
	
	@Override
	public String getCity(){
		return externalLocationDo.getCity();
	}

	@Override
	public Country getCountry(){
		return externalLocationDo.getCountry();
	}

	@Override
	public String getDistrict(){
		return externalLocationDo.getDistrict();
	}

	/**
	 * Always null, because the wrapped DTO is never asked for a parcel location.
	 */
	@Override
	public Double getParcelLocation(){
		return null;
	}

	@Override
	public ImmutablePoint getGeoLocation(){
		// A missing point is returned as null instead of being unwrapped.
		ImmutablePointDto point = externalLocationDo.getGeoLocation();
		return point == null? null : point.getGeoObject();
	}

	/**
	 * The stored text is parsed with Integer.parseInt, so "12" gives 12 and null stays null, but
	 * text such as "12a" or " 12" throws NumberFormatException.
	 */
	@Override
	public Integer getHousenumber(){
		return externalLocationDo.getHousenumber() == null ? null : Integer.parseInt(externalLocationDo.getHousenumber());
	}

	@Override
	public String getHousenumberExtension(){
		return externalLocationDo.getHousenumberExtension();
	}

	@Override
	public Long getId(){
		return externalLocationDo.getId();
	}

	@Override
	public String getInformation(){
		return externalLocationDo.getInformation();
	}

	@Override
	public String getPostcode(){
		return externalLocationDo.getPostcode();
	}

	@Override
	public String getStreet(){
		return externalLocationDo.getStreet();
	}

	@Override
	public void setCity(String city){
		externalLocationDo.setCity(city);
	}

	@Override
	public void setCountry(Country country){
		externalLocationDo.setCountry(country);
	}

	@Override
	public void setDistrict(String district){
		externalLocationDo.setDistrict(district);
	}

	/**
	 * Does nothing, so a value passed here is lost and getParcelLocation still returns null.
	 */
	@Override
	public void setParcelLocation(Double parcelLocation){
	}

	@Override
	public void setGeoLocation(ImmutablePoint geoLocation){
		externalLocationDo.setGeoLocation(geoLocation == null? null : ImmutablePointDto.create(geoLocation));
	}

	/**
	 * Stores the decimal text of the number, so 7 is written as "7", which getHousenumber parses
	 * back to 7.
	 */
	@Override
	public void setHousenumber(Integer housenumber){
		externalLocationDo.setHousenumber(housenumber == null ? null : String.valueOf(housenumber));
	}

	@Override
	public void setHousenumberExtension(String housenumberExtension){
		externalLocationDo.setHousenumberExtension(housenumberExtension);
	}

	@Override
	public void setInformation(String information){
		externalLocationDo.setInformation(information);
	}

	@Override
	public void setPostcode(String postcode){
		externalLocationDo.setPostcode(postcode);
	}

	@Override
	public void setStreet(String street){
		externalLocationDo.setStreet(street);
	}
}
