/*
 * Carries one start-to-target record made of two points, an integer distance and duration, a line
 * geometry, and a route type and vehicle type. The constructors only forward an id and version, or
 * a replace id, to AbstractSpecificDto. Every other field stays null until its setter runs.
 * Getters and setters read and write the fields directly with no checks, so null or mismatched
 * values are kept exactly as given.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class GeoDistanceMatrix15FullDto extends AbstractSpecificDto implements GeoDistanceMatrix15Dto {
	private static final long serialVersionUID = -3098557689767303713L;

	public GeoDistanceMatrix15FullDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix15FullDto(Long replaceId) {
		super(replaceId);
	}

	private ImmutablePointDto start;
	private ImmutablePointDto target;
	/**
	 * Distance and duration are boxed Integers, so an unset value stays null; unboxing it without
	 * a null check throws.
	 */
	private Integer distance;
	private Integer duration;
	private ImmutableLineStringDto lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	public ImmutablePointDto getStart() {
		return this.start;
	}

	public void setStart(ImmutablePointDto start) {
		this.start = start;
	}

	public ImmutablePointDto getTarget() {
		return this.target;
	}

	public void setTarget(ImmutablePointDto target) {
		this.target = target;
	}

	public Integer getDistance() {
		return this.distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getDuration() {
		return this.duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public ImmutableLineStringDto getLineString() {
		return this.lineString;
	}

	/**
	 * Stores the given reference as is; nothing checks that the line runs from start to target.
	 */
	public void setLineString(ImmutableLineStringDto lineString) {
		this.lineString = lineString;
	}

	public RouteType getRouteType() {
		return this.routeType;
	}

	public void setRouteType(RouteType routeType) {
		this.routeType = routeType;
	}

	public RouteVehicleType getVehicleType() {
		return this.vehicleType;
	}

	public void setVehicleType(RouteVehicleType vehicleType) {
		this.vehicleType = vehicleType;
	}




}
