/*
 * Contract for a model that holds a start and a target point, a nullable Integer distance and
 * duration, a line string, a route type and a vehicle type. Each property has a getter and a
 * setter, on top of the Model base type. GeoDistanceMatrix48ModelImpl implements it.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix48Model extends Model {

	ImmutablePoint getStart();
	void setStart(final ImmutablePoint start);

	ImmutablePoint getTarget();
	void setTarget(final ImmutablePoint target);

	Integer getDistance();
	void setDistance(final Integer distance);

	Integer getDuration();
	void setDuration(final Integer duration);

	ImmutableLineString getLineString();
	void setLineString(final ImmutableLineString lineString);

	RouteType getRouteType();
	void setRouteType(final RouteType routeType);

	RouteVehicleType getVehicleType();
	void setVehicleType(final RouteVehicleType vehicleType);

}
