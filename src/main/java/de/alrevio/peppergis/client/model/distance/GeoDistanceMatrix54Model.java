/*
 * Declares seven get/set pairs for a model: start and target points, an integer distance and
 * duration, a line string, a route type and a vehicle type. GeoDistanceMatrix54ModelImpl
 * implements it; its getters may fetch the model first, and its setters record changes and fire
 * events.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Every type here is an object type, so null can be passed and returned. In the implementation,
 * setting a value equal to the current one leaves the model untouched.
 */
public interface GeoDistanceMatrix54Model extends Model {


	/**
	 * @return ImmutablePoint start 
	 */ 
	public ImmutablePoint getStart();

	public void setStart(ImmutablePoint start);

	/**
	 * @return ImmutablePoint target 
	 */ 
	public ImmutablePoint getTarget();

	public void setTarget(ImmutablePoint target);

	/**
	 * @return Integer distance 
	 */ 
	public Integer getDistance();

	public void setDistance(Integer distance);

	/**
	 * @return Integer duration 
	 */ 
	public Integer getDuration();

	public void setDuration(Integer duration);

	/**
	 * @return ImmutableLineString lineString 
	 */ 
	public ImmutableLineString getLineString();

	public void setLineString(ImmutableLineString lineString);

	/**
	 * @return RouteType routeType 
	 */ 
	public RouteType getRouteType();

	public void setRouteType(RouteType routeType);

	/**
	 * @return RouteVehicleType vehicleType 
	 */ 
	public RouteVehicleType getVehicleType();

	public void setVehicleType(RouteVehicleType vehicleType);




}
