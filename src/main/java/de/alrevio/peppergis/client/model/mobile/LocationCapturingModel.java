/*
 * Contract for a captured location tied to an account: an address split into country, postcode,
 * city, district, street, house number and extension, an immutable geo point, a mobile time, a
 * sync time and a link to a stop. Each property is a getter and setter pair. AccountModel, unlike
 * for hits and geo trackings, declares no collection for these.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;

public interface LocationCapturingModel extends Model
{

	public AccountModel getAccount();
	public void setAccount(AccountModel account);

	public String getCountry();
	public void setCountry(String country);

	public String getPostcode();
	public void setPostcode(String postcode);

	public String getCity();
	public void setCity(String city);

	public String getDistrict();
	public void setDistrict(String district);

	public String getStreet();
	public void setStreet(String street);

	public String getHousenumber();
	public void setHousenumber(String housenumber);

	public String getHousenumberExtension();
	public void setHousenumberExtension(String housenumberExtension);

	public ImmutablePoint getGeoLocation();
	public void setGeoLocation(ImmutablePoint geoLocation);

	public Date getMobileTime();
	public void setMobileTime(Date mobileTime);

	public Date getSyncTime();
	public void setSyncTime(Date syncTime);

	public StopModel getStop();
	public void setStop(StopModel stop);

}
