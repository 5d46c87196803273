/*
 * Declares a Model for one distance entry: a start and a target point, distance and duration as
 * integers, the line geometry between them, and the route and vehicle type, each with a getter and
 * a setter.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix00Model extends Model {
	public ImmutablePoint getStart();
	public void setStart(ImmutablePoint startPoint);
	public ImmutablePoint getTarget();
	public void setTarget(ImmutablePoint targetPoint);
	/**
	 * Boxed Integer, so the distance and the duration may be null.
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
