/*
 * Adapts an ImportedLocationModel to AbstractLocationWrapper by forwarding getters and setters to
 * the wrapped model, so changes go straight into it. The geo-location has two readers:
 * getGeoLocation returns null for any point that GeoUtil.isNullPoint accepts, while
 * getRealGeoLocation returns the stored point as is.
 */
package de.alrevio.peppergis.client.util.model.location;

import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

public class ImportedLocationWrapper extends AbstractLocationWrapper {

	/**
	 * Set once in the constructor; with a null model every accessor except getParcel throws
	 * NullPointerException.
	 */
	private ImportedLocationModel importedLocationModel;

	public ImportedLocationWrapper(ImportedLocationModel importedLocationModel) {
		this.importedLocationModel = importedLocationModel;
	}

	public Long getId() {
		// The id is taken from the model's getTempUUID value rather than from a getId call.
		return importedLocationModel.getTempUUID();
	}

	public String getCity() {
		return importedLocationModel.getCity();
	}

	public void setCity(String city) {
		this.importedLocationModel.setCity(city);
	}

	public String getInformation() {
		return importedLocationModel.getInformation();
	}

	public void setInformation(String information) {
		this.importedLocationModel.setInformation(information);
	}

	public Country getCountry() {
		return importedLocationModel.getCountry();
	}

	public void setCountry(Country country) {
		this.importedLocationModel.setCountry(country);
	}

	public String getDistrict() {
		return importedLocationModel.getDistrict();
	}

	public void setDistrict(String district) {
		this.importedLocationModel.setDistrict(district);
	}

	public String getPostcode() {
		return importedLocationModel.getPostcode();
	}

	public void setPostcode(String postcode) {
		this.importedLocationModel.setPostcode(postcode);
	}

	public String getStreet() {
		return importedLocationModel.getStreet();
	}

	public void setStreet(String street) {
		this.importedLocationModel.setStreet(street);
	}

	public String getHousenumber() {
		return importedLocationModel.getHousenumber();
	}

	public void setHousenumber(String housenumber) {
		this.importedLocationModel.setHousenumber(housenumber);
	}

	public String getHousenumberExtension() {
		return importedLocationModel.getHousenumberExtension();
	}

	public void setHousenumberExtension(String housenumberExtension) {
		this.importedLocationModel.setHousenumberExtension(housenumberExtension);
	}

	public ImmutablePoint getGeoLocation() {
		// Callers get null whenever GeoUtil.isNullPoint accepts the stored point, so a plain null
		// check covers both cases; getRealGeoLocation returns the same point unfiltered.
		ImmutablePoint geom = importedLocationModel.getGeoLocation();
		return GeoUtil.isNullPoint(geom) ? null : geom;
	}

	public void setGeoLocation(ImmutablePoint geoLocation) {
		// Stored as given; a point that GeoUtil.isNullPoint accepts is later read back as null by
		// getGeoLocation.
		this.importedLocationModel.setGeoLocation(geoLocation);
	}

	public ImmutablePoint getRealGeoLocation() {
		return importedLocationModel.getGeoLocation();
	}

	/**
	 * An imported location holds no parcel of its own; the location model that refers to it does.
	 */
	public ParcelModel getParcel() {
		return null;
	}

}
