/*
 * Adapts an ImportedLocationFullDto to the CommonLocationWrapper interface, so imported locations
 * can be read and edited through the same methods as other location kinds. Plain fields are
 * forwarded unchanged to the wrapped DTO. The house number is converted between the DTO's String
 * and the interface's Integer, and the geo location between ImmutablePointDto and ImmutablePoint;
 * null passes through as null in both conversions. Parcel location is not backed by the DTO: the
 * getter returns null and the setter ignores its argument.
 */
package de.alrevio.peppergis.helper;

import de.alrevio.peppergis.dto.base.ImportedLocationFullDto;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;

public class ImportedLocationDtoWrapper implements CommonLocationWrapper {

	/**
	 * The wrapped DTO, shared by reference with the caller, so writes through this wrapper are
	 * seen on the original object.
	 */
	private ImportedLocationFullDto importedLocationDo;

	public ImportedLocationDtoWrapper(ImportedLocationFullDto importedLocationDo) {
		this.importedLocationDo = importedLocationDo;
	}

	@Override
	public String getCity() {
		return importedLocationDo.getCity();
	}

	@Override
	public Country getCountry() {
		return importedLocationDo.getCountry();
	}

	@Override
	public String getDistrict() {
		return importedLocationDo.getDistrict();
	}

	/**
	 * Fixed null; no parcel location is read from the imported location.
	 */
	@Override
	public Double getParcelLocation() {
		return null;
	}

	@Override
	public ImmutablePoint getGeoLocation() {
		// Unwrapped only when present; a null DTO point yields a null ImmutablePoint.
		ImmutablePointDto geoLocation = importedLocationDo.getGeoLocation();
		return geoLocation == null ? null : geoLocation.getGeoObject();
	}

	/**
	 * Integer.parseInt means a stored "5" reads as 5, a null reads as null, and any non-numeric
	 * text, for example "5b", throws NumberFormatException.
	 */
	@Override
	public Integer getHousenumber() {
		return importedLocationDo.getHousenumber() == null ? null : Integer.parseInt(importedLocationDo.getHousenumber());
	}

	@Override
	public String getHousenumberExtension() {
		return importedLocationDo.getHousenumberExtension();
	}

	@Override
	public Long getId() {
		return importedLocationDo.getId();
	}

	@Override
	public String getInformation() {
		return importedLocationDo.getInformation();
	}

	@Override
	public String getPostcode() {
		return importedLocationDo.getPostcode();
	}

	@Override
	public String getStreet() {
		return importedLocationDo.getStreet();
	}

	@Override
	public void setCity(String city) {
		importedLocationDo.setCity(city);
	}

	@Override
	public void setCountry(Country country) {
		importedLocationDo.setCountry(country);
	}

	@Override
	public void setDistrict(String district) {
		importedLocationDo.setDistrict(district);
	}

	/**
	 * Empty body: the value is discarded, and a later getParcelLocation call still returns null.
	 */
	@Override
	public void setParcelLocation(Double parcelLocation) {
	}

	@Override
	public void setGeoLocation(ImmutablePoint geoLocation) {
		// Wraps the point with ImmutablePointDto.create; a null point clears the DTO field.
		importedLocationDo.setGeoLocation(geoLocation == null ? null : ImmutablePointDto.create(geoLocation));
		
	}

	@Override
	public void setHousenumber(Integer housenumber) {
		// Writes the number as decimal text, so 42 becomes "42" and reads back as 42.
		importedLocationDo.setHousenumber(housenumber == null ? null : String.valueOf(housenumber));
		
	}

	@Override
	public void setHousenumberExtension(String housenumberExtension) {
		importedLocationDo.setHousenumberExtension(housenumberExtension);
		
	}

	@Override
	public void setInformation(String information) {
		importedLocationDo.setInformation(information);
		
	}

	@Override
	public void setPostcode(String postcode) {
		importedLocationDo.setPostcode(postcode);
		
	}

	@Override
	public void setStreet(String street) {
		importedLocationDo.setStreet(street);
		
	}
}
