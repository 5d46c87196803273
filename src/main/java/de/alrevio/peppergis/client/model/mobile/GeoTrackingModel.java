/*
 * Contract for one tracked position: a time, an immutable geo point, a type, and links to the
 * account and the tour it belongs to, each with a getter and setter.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;

public interface GeoTrackingModel extends Model
{

	public Date getTime();
	public void setTime(Date time);

	public ImmutablePoint getGeoLocation();
	public void setGeoLocation(ImmutablePoint geoLocation);

	public AccountModel getAccount();
	public void setAccount(AccountModel account);

	public TourModel getTour();
	public void setTour(TourModel tour);

	public GeoTrackingType getType();
	public void setType(GeoTrackingType type);

}
