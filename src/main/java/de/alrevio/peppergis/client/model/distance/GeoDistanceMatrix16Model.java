/*
 * Declares paired getters and setters for a start and target ImmutablePoint, an Integer distance
 * and duration, an ImmutableLineString, a RouteType and a RouteVehicleType on top of Model.
 * GeoDistanceMatrix16ModelImpl implements it with load-on-read for proxies and change tracking on
 * each setter.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix16Model extends Model{

	public ImmutablePoint getStart();
	public void setStart(ImmutablePoint start);

	public ImmutablePoint getTarget();
	public void setTarget(ImmutablePoint target);

	/**
	 * The shown implementation applies no range check here; null is accepted, stored and sent on
	 * as given.
	 */
	public Integer getDistance();
	public void setDistance(Integer distance);

	public Integer getDuration();
	public void setDuration(Integer duration);

	public ImmutableLineString getLineString();
	public void setLineString(ImmutableLineString lineString);

	public RouteType getRouteType();
	public void setRouteType(RouteType routeType);

	public RouteVehicleType getVehicleType();
	public void setVehicleType(RouteVehicleType vehicleType);

}
