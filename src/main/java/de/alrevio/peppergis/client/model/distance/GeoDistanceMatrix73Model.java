package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Model interface for GeoDistanceMatrix73
 */
public interface GeoDistanceMatrix73Model extends Model {
	/**
	 * Get start
	 *
	 * return the start
	 */
	public ImmutablePoint getStart();
	
	/**
	 * Set start
	 *
	 * @param start start
	 */
	public void setStart(ImmutablePoint start);
	/**
	 * Get target
	 *
	 * return the target
	 */
	public ImmutablePoint getTarget();
	
	/**
	 * Set target
	 *
	 * @param target target
	 */
	public void setTarget(ImmutablePoint target);
	/**
	 * Get distance
	 *
	 * return the distance
	 */
	public Integer getDistance();
	
	/**
	 * Set distance
	 *
	 * @param distance distance
	 */
	public void setDistance(Integer distance);
	/**
	 * Get duration
	 *
	 * return the duration
	 */
	public Integer getDuration();
	
	/**
	 * Set duration
	 *
	 * @param duration duration
	 */
	public void setDuration(Integer duration);
	/**
	 * Get lineString
	 *
	 * return the lineString
	 */
	public ImmutableLineString getLineString();
	
	/**
	 * Set lineString
	 *
	 * @param lineString lineString
	 */
	public void setLineString(ImmutableLineString lineString);
	/**
	 * Get routeType
	 *
	 * return the routeType
	 */
	public RouteType getRouteType();
	
	/**
	 * Set routeType
	 *
	 * @param routeType routeType
	 */
	public void setRouteType(RouteType routeType);
	/**
	 * Get vehicleType
	 *
	 * return the vehicleType
	 */
	public RouteVehicleType getVehicleType();
	
	/**
	 * Set vehicleType
	 *
	 * @param vehicleType vehicleType
	 */
	public void setVehicleType(RouteVehicleType vehicleType);
}
