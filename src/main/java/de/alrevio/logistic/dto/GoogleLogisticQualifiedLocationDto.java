/*
 * Extends a qualified location with the place category reported by a geocoding result. The full
 * constructor takes the country as free text and resolves it with CountryUtil's fuzzy search
 * before handing it to the parent, so callers pass raw country names instead of Country values.
 */
package de.alrevio.logistic.dto;

import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.CountryUtil;

public class GoogleLogisticQualifiedLocationDto  extends LogisticQualifiedLocationDto{
	
	private static final long serialVersionUID = -8904584594308431727L;

	/**
	 * Null when the no-argument constructor is used, until the setter is called.
	 */
	private LocationType googleLocationType;
	
	public GoogleLogisticQualifiedLocationDto() {}
	
	public GoogleLogisticQualifiedLocationDto(Long id,ImmutablePointDto coordinate, ImmutablePointDto accessCoordinate,String country,
			String postcode, String city,String district,String street,String housenumber,String extension,Double matching, LocationType googleLocationType) {

		super(id,coordinate,accessCoordinate,CountryUtil.searchCountryFuzzy(country),postcode,city,district,street,housenumber,extension,matching);
	
		this.googleLocationType = googleLocationType;
	}

	/**
	 * @return the googleLocationType
	 */
	public LocationType getGoogleLocationType() {
		return googleLocationType;
	}

	/**
	 * @param googleLocationType the googleLocationType to set
	 */
	public void setGoogleLocationType(LocationType googleLocationType) {
		this.googleLocationType = googleLocationType;
	}


}
