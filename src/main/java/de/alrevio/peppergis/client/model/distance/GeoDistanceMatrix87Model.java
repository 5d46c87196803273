/*
 * Interface for a model that exposes start and target points, a distance, a duration, a line
 * string, a route type and a vehicle type, each through a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * As a Model subtype, implementations carry Model's members in addition to these seven read-write
 * properties.
 */
public interface GeoDistanceMatrix87Model extends Model {

	public ImmutablePoint getStart();

	public void setStart(ImmutablePoint start);

	public ImmutablePoint getTarget();

	public void setTarget(ImmutablePoint target);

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
