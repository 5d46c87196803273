/*
 * Declares a model contract for a route between a start and a target point: an integer distance
 * and duration, the route geometry as a line string, and the route and vehicle types. Each
 * property has one getter and one setter, and the contract extends Model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix57Model extends Model {
	ImmutablePoint getStart();
	void setStart(ImmutablePoint start);
	ImmutablePoint getTarget();
	void setTarget(ImmutablePoint target);
	java.lang.Integer getDistance();
	void setDistance(java.lang.Integer distance);
	java.lang.Integer getDuration();
	void setDuration(java.lang.Integer duration);
	ImmutableLineString getLineString();
	void setLineString(ImmutableLineString lineString);
	de.alrevio.logistic.type.RouteType getRouteType();
	void setRouteType(de.alrevio.logistic.type.RouteType routeType);
	de.alrevio.logistic.type.RouteVehicleType getVehicleType();
	void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType);
}
