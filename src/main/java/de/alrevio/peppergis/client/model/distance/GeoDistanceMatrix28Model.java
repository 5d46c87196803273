package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Properties of one start/target pair: distance, duration, line string, route type and vehicle
 * type. Each has a getter and a setter.
 */
public interface GeoDistanceMatrix28Model extends Model {

	ImmutablePoint getStart();
	void setStart(ImmutablePoint t);
	ImmutablePoint getTarget();
	void setTarget(ImmutablePoint t);
	Integer getDistance();
	void setDistance(Integer t);
	Integer getDuration();
	void setDuration(Integer t);
	ImmutableLineString getLineString();
	void setLineString(ImmutableLineString t);
	RouteType getRouteType();
	void setRouteType(RouteType t);
	RouteVehicleType getVehicleType();
	void setVehicleType(RouteVehicleType t);
}
