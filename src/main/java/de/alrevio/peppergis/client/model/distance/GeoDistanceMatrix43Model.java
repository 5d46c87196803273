/*
 * Declares the property contract of a client-side model holding a start and target point, an
 * integer distance and duration, a route line string, a route type and a vehicle type, each as a
 * getter and setter pair on top of Model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix43Model extends Model {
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
