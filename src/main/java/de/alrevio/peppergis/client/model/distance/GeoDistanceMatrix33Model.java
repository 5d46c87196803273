/*
 * Declares the getter and setter contract, extending Model, for a record of start and target
 * points, integer distance and duration, a route line string, a route type and a vehicle type. The
 * property set matches GeoDistanceMatrix32Model one for one, and change-event methods are left
 * out.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Interface des Models GeoDistanceMatrix33.
 * Definiert nur die Getter oder Setter und NICHT die valueChange oder propertyChange Methoden.
 *
 */
public interface GeoDistanceMatrix33Model extends Model {


	ImmutablePoint getStart();

	public void setStart(ImmutablePoint start);

	ImmutablePoint getTarget();

	public void setTarget(ImmutablePoint target);

	Integer getDistance();

	public void setDistance(Integer distance);

	Integer getDuration();

	public void setDuration(Integer duration);

	ImmutableLineString getLineString();

	public void setLineString(ImmutableLineString lineString);

	RouteType getRouteType();

	public void setRouteType(RouteType routeType);

	RouteVehicleType getVehicleType();

	public void setVehicleType(RouteVehicleType vehicleType);

}
