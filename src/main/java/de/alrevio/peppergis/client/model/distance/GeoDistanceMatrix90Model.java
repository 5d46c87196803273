/*
 * Declares paired getters and setters on top of Model for seven values: start and target points,
 * distance and duration as boxed Integers that can carry null, a line string, a route type and a
 * vehicle type.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * The model interface for the dto GeoDistanceMatrix90FullDto.
 */
public interface GeoDistanceMatrix90Model extends Model {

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
