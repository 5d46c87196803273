/*
 * Declares the read/write contract for one start-to-target route entry: a start and a target
 * point, an Integer distance and an Integer duration, the route's line geometry, a route type and
 * a vehicle type. It extends Model, and GeoDistanceMatrix60ModelImpl implements every accessor
 * pair.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix60Model extends Model {
	public ImmutablePoint getStart();
	public void setStart(ImmutablePoint value);
	public ImmutablePoint getTarget();
	public void setTarget(ImmutablePoint value);
	public Integer getDistance();
	public void setDistance(Integer value);
	public Integer getDuration();
	public void setDuration(Integer value);
	public ImmutableLineString getLineString();
	public void setLineString(ImmutableLineString value);
	public RouteType getRouteType();
	public void setRouteType(RouteType value);
	public RouteVehicleType getVehicleType();
	public void setVehicleType(RouteVehicleType value);
}
