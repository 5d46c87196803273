/*
 * Declares getter and setter pairs for one route entry: a start and a target point, an integer
 * distance and duration, a line string geometry, a route type and a vehicle type. All values use
 * reference types, so any of them can be null.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.peppergis.client.model.Model;

public interface GeoDistanceMatrix13Model extends Model {

	de.alrevio.util.geo.ImmutablePoint getStart();
	void setStart(de.alrevio.util.geo.ImmutablePoint start);

	de.alrevio.util.geo.ImmutablePoint getTarget();
	void setTarget(de.alrevio.util.geo.ImmutablePoint target);

	java.lang.Integer getDistance();
	void setDistance(java.lang.Integer distance);

	java.lang.Integer getDuration();
	void setDuration(java.lang.Integer duration);

	de.alrevio.util.geo.ImmutableLineString getLineString();
	void setLineString(de.alrevio.util.geo.ImmutableLineString lineString);

	de.alrevio.logistic.type.RouteType getRouteType();
	void setRouteType(de.alrevio.logistic.type.RouteType routeType);

	de.alrevio.logistic.type.RouteVehicleType getVehicleType();
	void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType);

}
