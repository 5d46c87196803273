/*
 * Adapts a parcel to the location-wrapper interface, so address and position fields are read and
 * written directly on the parcel and on its street. Street, postcode, district, city and country
 * are reached through the street's postcode-district relation. House number, extension and
 * geometry sit on the parcel itself. The setters change these shared model objects in place, so a
 * renamed city or postcode shows for every parcel that refers to it.
 */
package de.alrevio.peppergis.client.util.model.location;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

import java.util.Collection;
import java.util.Date;

public class ParcelLocationWrapper extends AbstractLocationWrapper {

	private ParcelModel parcelModel;
	private StreetModel streetModel;

	public ParcelLocationWrapper(ParcelModel parcelModel) {
		this.parcelModel = parcelModel;
		// The street is read once here, so a street set on the parcel later is not seen; with a
		// null street the string getters fall back to "" or null and the city and district setters
		// do nothing.
		this.streetModel = parcelModel.getStreet();
		// The three routing segments are handed to the superclass once, at construction, and are
		// not read from the parcel again afterwards.
		super.setMotorSegment(parcelModel.getMotorSegment());
		super.setFootSegment(parcelModel.getFootSegment());
		super.setBikeSegment(parcelModel.getBikeSegment());
	}
	
	@Override
	public Long getId() {
		// The parcel's temporary id serves as the wrapper id.
		return parcelModel.getTempUUID();
	}
	
	@Override
	public String getInformation() {
		// Parcels carry no free text here: the getter always yields null and the setter below
		// discards its argument.
		return null;
	}

	@Override
	public void setInformation(String information) {
	}
	
	@Override
	public Country getCountry() {
		return streetModel == null ? null : streetModel.getPostcodeDistrictRelation().getPostcode().getCountry();
	}
	
	@Override
	public void setCountry(Country country) {
		// Expects a street with a relation and postcode; with no street this throws
		// NullPointerException, unlike getCountry, and setPostcode and setStreet need the same.
		streetModel.getPostcodeDistrictRelation().getPostcode().setCountry(country);
	}

	@Override
	public String getCity() {
		CityModel c = getCityModel();
		// Yields an empty string, not null, when street, relation, district or city is missing,
		// whereas getDistrict yields null in that case.
		return c == null ? "" : c.getName();
	}

	private CityModel getCityModel() {
		DistrictModel d = getDistrictModel();
		return d == null ? null : d.getCity();
	}

	@Override
	public void setCity(String city) {
		CityModel c = getCityModel();
		if(c != null) {
			c.setName(city);
		}
	}
	
	@Override
	public String getDistrict() {
		DistrictModel d = getDistrictModel();
		return d == null ? null : d.getName();
	}

	@Override
	public void setDistrict(String district) {
		DistrictModel d = getDistrictModel();
		if(d != null) {
			d.setName(district);
		}
	}

	/**
	 * Returns null as soon as the street or its relation is absent; the city accessors also go
	 * through here, one step further to the district's city.
	 */
	private DistrictModel getDistrictModel() {
		return streetModel != null
				&& streetModel.getPostcodeDistrictRelation() != null ? streetModel
				.getPostcodeDistrictRelation().getDistrict()
				: null;
	}
	
	@Override
	public String getPostcode() {
		return streetModel == null ? null : streetModel.getPostcodeDistrictRelation().getPostcode().getName();
	}
	
	public PostcodeModel getPostcodeModel() {
		return streetModel != null
				&& streetModel.getPostcodeDistrictRelation() != null ? streetModel.getPostcodeDistrictRelation().getPostcode()
				: null;
	}
	
	@Override
	public void setPostcode(String postcode) {
		streetModel.getPostcodeDistrictRelation().getPostcode().setName(postcode);
	}

	@Override
	public String getStreet() {
		return streetModel == null ? "" : streetModel.getName();
	}

	@Override
	public void setStreet(String street) {
		streetModel.setName(street);
	}

	@Override
	public String getHousenumber() {
		return parcelModel.getHouseNumber();
	}

	@Override
	public void setHousenumber(String housenumber) {
		// A null argument is stored as null.
		parcelModel.setHouseNumber(housenumber);
	}
	
	@Override
	public String getHousenumberExtension() {
		return parcelModel.getHouseNumberExtension();
	}

	@Override
	public void setHousenumberExtension(String housenumberExtension) {
		parcelModel.setHouseNumberExtension(housenumberExtension);
	}


	@Override
	public ImmutablePoint getGeoLocation() {
		ImmutablePoint geom = parcelModel.getGeom();
		// A point that GeoUtil reports as a null point becomes Java null, so callers only test for
		// null; getRealGeoLocation returns the geometry unmapped.
		return GeoUtil.isNullPoint(geom) ? null : geom;
	}

	@Override
	public void setGeoLocation(ImmutablePoint geoLocation) {
		parcelModel.setGeom(geoLocation);
	}

	@Override
	public Double getParcelLocation(Date date) {
		// Picks, among the parcel's attribute values keyed PARCEL-LOCATION, the one AttributeUtil
		// deems current at the date; if there is none, null is returned instead of a number.
		ParcelAttributeValueModel value = AttributeUtil.getCurrentParcelAttribute(parcelModel.iterableParcelAttributeValues(), "PARCEL-LOCATION", date);
		return value == null ? null : value.getFloatValue();
	}

	@Override
	public void setParcelLocation(Double parcelLocation, Date date,
			ModelEnviroment modelEnviroment) {
		// Fetches every descriptor through the street-net caller and takes the first whose key is
		// PARCEL-LOCATION; if none matches, the block below is skipped.
		Collection<ParcelAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
		ParcelAttributeValueDescriptorModel descriptor = null;
		for(ParcelAttributeValueDescriptorModel d : descriptors) {
			if("PARCEL-LOCATION".equals(d.getKey())) {
				descriptor = d;
				break;
			}
		}
		if(descriptor != null) {
			ParcelAttributeValueModel value = new ParcelAttributeValueModelImpl();
			value.setParcel(parcelModel);
			value.setParcelAttributeValueDescriptor(descriptor);
			value.setValidFrom(date);
			value.setFloatValue(parcelLocation);
		}
	}

	@Override
	public ParcelModel getParcel() {
		return parcelModel;
	}

	@Override
	public ImmutablePoint getRealGeoLocation() {
		return parcelModel.getGeom();
	}


}
