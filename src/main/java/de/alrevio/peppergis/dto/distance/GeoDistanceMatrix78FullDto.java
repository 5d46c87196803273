/*
 * Holds one distance-matrix entry as mutable data: start and target points, an Integer distance
 * and duration, a line-string geometry, and the route and vehicle types. The constructors only
 * hand identity values to AbstractSpecificDto, so each field stays null until its setter runs.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class GeoDistanceMatrix78FullDto extends AbstractSpecificDto implements GeoDistanceMatrix78Dto{
	
	private ImmutablePointDto start;
	private ImmutablePointDto target;
	/**
	 * Boxed, like duration below, so null means unset; unboxing an unset value into an int throws
	 * NullPointerException.
	 */
	private Integer distance;
	private Integer duration;
	private ImmutableLineStringDto lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	private static final long serialVersionUID = -3724091780328734716L;
	
	/**
	 * Sets only the superclass identity; the route data must follow through the setters.
	 */
	public GeoDistanceMatrix78FullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Passes the single replaceId unchanged to the matching superclass constructor.
	 */
	public GeoDistanceMatrix78FullDto(Long replaceId){
		super(replaceId);
	}

	public ImmutablePointDto getStart() {
		return start;
	}

	/**
	 * Stores the given reference as is; passing null clears the start point.
	 */
	public void setStart(ImmutablePointDto start) {
		this.start = start;
	}

	public ImmutablePointDto getTarget() {
		return target;
	}

	public void setTarget(ImmutablePointDto target) {
		this.target = target;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public ImmutableLineStringDto getLineString() {
		return lineString;
	}

	public void setLineString(ImmutableLineStringDto lineString) {
		this.lineString = lineString;
	}

	public RouteType getRouteType() {
		return routeType;
	}

	public void setRouteType(RouteType routeType) {
		this.routeType = routeType;
	}

	public RouteVehicleType getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(RouteVehicleType vehicleType) {
		this.vehicleType = vehicleType;
	}
	
}
