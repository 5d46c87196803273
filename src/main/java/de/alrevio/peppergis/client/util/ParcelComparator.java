/*
 * Orders parcels by address: country vehicle sign and postcode name first, then city, district,
 * street, house number and extension. Each parcel must have a street, a postcode district
 * relation, a postcode, a district and a city, because these are read without null checks; only
 * the country may be null.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.international.country.Country;

import java.util.Comparator;

public class ParcelComparator implements Comparator<ParcelModel> {

	/**
	 * The comparator has no fields, so one shared instance can serve every caller.
	 */
	public static final ParcelComparator INSTANCE = new ParcelComparator();

	@Override
	public int compare(ParcelModel o1, ParcelModel o2) {
		StreetModel street1 = o1.getStreet();
		StreetModel street2 = o2.getStreet();
		PostcodeDistrictRelationModel pdr1 = street1.getPostcodeDistrictRelation();
		PostcodeDistrictRelationModel pdr2 = street2.getPostcodeDistrictRelation();
		PostcodeModel postcode1 = pdr1.getPostcode();
		PostcodeModel postcode2 = pdr2.getPostcode();
		Country country1 = postcode1.getCountry();
		Country country2 = postcode2.getCountry();
		int d = new ComparatorBuilder()
				.append(country1 == null ? null : country1.getVehicleSign(), country2 == null ? null : country2.getVehicleSign())
				.append(postcode1.getName(), postcode2.getName())
				.compare();
		// The district chain is read only when country and postcode tie, so for two parcels with
		// different postcodes the city and street never decide the order.
		if (d == 0) {
			DistrictModel district1 = pdr1.getDistrict();
			DistrictModel district2 = pdr2.getDistrict();
			CityModel city1 = district1.getCity();
			CityModel city2 = district2.getCity();
			d = new ComparatorBuilder()
					.append(city1.getName(), city2.getName())
					.append(district1.getName(), district2.getName())
					.append(street1.getName(), street2.getName())
					.append(o1.getHouseNumber(), o2.getHouseNumber())
					.append(o1.getHouseNumberExtension(), o2.getHouseNumberExtension())
					.compare();
		}
		return d;
	}

}
