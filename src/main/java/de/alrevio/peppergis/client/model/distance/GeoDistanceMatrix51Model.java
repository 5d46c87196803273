/*
 * Declares getters and setters for a start point, a target point, an Integer distance and
 * duration, a line geometry, a route type and a vehicle type, on top of the general Model
 * contract, for the GeoDistanceMatrix51 data.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix51Model extends Model {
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
