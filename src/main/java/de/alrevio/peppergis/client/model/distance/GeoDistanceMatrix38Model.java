/*
 * Declares a model holding a start and a target point, an integer distance and duration, a line
 * string geometry, a route type and a vehicle type. Each value is a getter and setter pair, and
 * the interface extends Model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix38Model extends Model {

	ImmutablePoint getStart();

	void setStart(ImmutablePoint start);

	ImmutablePoint getTarget();

	void setTarget(ImmutablePoint target);

	Integer getDistance();

	void setDistance(Integer distance);

	Integer getDuration();

	void setDuration(Integer duration);

	ImmutableLineString getLineString();

	void setLineString(ImmutableLineString lineString);

	RouteType getRouteType();

	void setRouteType(RouteType routeType);

	RouteVehicleType getVehicleType();

	void setVehicleType(RouteVehicleType vehicleType);

}
