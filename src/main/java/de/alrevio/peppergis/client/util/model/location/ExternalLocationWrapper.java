/*
 * Adapts an ExternalLocationModel to the AbstractLocationWrapper type by forwarding each getter
 * and setter straight to the wrapped model, so edits made through the wrapper change that model
 * itself. Both the plain and the real geo-location return the stored point unchanged, and no
 * parcel is ever reported.
 */
package de.alrevio.peppergis.client.util.model.location;

import de.alrevio.peppergis.client.model.base.ExternalLocationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

public class ExternalLocationWrapper extends AbstractLocationWrapper {

	/**
	 * Set once in the constructor; with a null model every accessor except getParcel throws
	 * NullPointerException.
	 */
	private ExternalLocationModel externalLocationModel;

	public ExternalLocationWrapper(ExternalLocationModel externalLocationModel) {
		this.externalLocationModel = externalLocationModel;
	}

	public Long getId() {
		// The wrapper's id is the model's own id.
		return externalLocationModel.getId();
	}

	public String getCity() {
		return externalLocationModel.getCity();
	}

	public void setCity(String city) {
		this.externalLocationModel.setCity(city);
	}

	public String getInformation() {
		return externalLocationModel.getInformation();
	}

	public void setInformation(String information) {
		this.externalLocationModel.setInformation(information);
	}

	public Country getCountry() {
		return externalLocationModel.getCountry();
	}

	public void setCountry(Country country) {
		this.externalLocationModel.setCountry(country);
	}

	public String getDistrict() {
		return externalLocationModel.getDistrict();
	}

	public void setDistrict(String district) {
		this.externalLocationModel.setDistrict(district);
	}

	public String getPostcode() {
		return externalLocationModel.getPostcode();
	}

	public void setPostcode(String postcode) {
		this.externalLocationModel.setPostcode(postcode);
	}

	public String getStreet() {
		return externalLocationModel.getStreet();
	}

	public void setStreet(String street) {
		this.externalLocationModel.setStreet(street);
	}

	public String getHousenumber() {
		return externalLocationModel.getHousenumber();
	}

	public void setHousenumber(String housenumber) {
		this.externalLocationModel.setHousenumber(housenumber);
	}

	public String getHousenumberExtension() {
		return externalLocationModel.getHousenumberExtension();
	}

	public void setHousenumberExtension(String housenumberExtension) {
		this.externalLocationModel.setHousenumberExtension(housenumberExtension);
	}

	public ImmutablePoint getGeoLocation() {
		// Returned without any check, whereas ImportedLocationWrapper filters this point through
		// GeoUtil.isNullPoint.
		return externalLocationModel.getGeoLocation();
	}

	public void setGeoLocation(ImmutablePoint geoLocation) {
		// Writes into the wrapped model; getGeoLocation and getRealGeoLocation both read back this
		// exact value.
		this.externalLocationModel.setGeoLocation(geoLocation);
	}

	public ImmutablePoint getRealGeoLocation() {
		// Identical to getGeoLocation for this type, since the point is passed through unfiltered.
		return externalLocationModel.getGeoLocation();
	}

	/**
	 * An external location holds no parcel of its own; the location model that refers to it does.
	 */
	public ParcelModel getParcel() {
		return null;
	}

}
