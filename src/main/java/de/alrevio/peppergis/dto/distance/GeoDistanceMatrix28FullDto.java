/*
 * Bundles one computed route: the start and target points, the distance, the duration, the line
 * geometry, and the route and vehicle types. Each pair of accessors reads and writes a single
 * field directly, with no validation and no effect on the other fields. Identity is handled only
 * by the superclass constructors.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class GeoDistanceMatrix28FullDto extends AbstractSpecificDto   implements GeoDistanceMatrix28Dto {

	private static final long serialVersionUID = -4577368432448762593L;

	private ImmutablePointDto start;
	
	private ImmutablePointDto target;
	
	/**
	 * Boxed field, null when unset; callers needing a primitive must check for null before
	 * unboxing.
	 */
	private Integer distance;
	
	private Integer duration;
	
	private ImmutableLineStringDto lineString;
	
	private RouteType routeType;
	
	private RouteVehicleType vehicleType;
	
	/**
	 * Sends id and version to the superclass; start, target and the other route fields are left
	 * null.
	 */
	public GeoDistanceMatrix28FullDto(Long id, Long version) {
		super(id, version);
	}
	
	/**
	 * Sends only replaceId to the superclass; all route fields start null.
	 */
	public GeoDistanceMatrix28FullDto(Long replaceId) {
		super(replaceId);
	}
	
	public ImmutablePointDto getStart() {
		return start;
	}
	
	public void setStart(ImmutablePointDto value) {
		start = value;
	}
	
	public ImmutablePointDto getTarget() {
		return target;
	}
	
	public void setTarget(ImmutablePointDto value) {
		target = value;
	}
	
	public Integer getDistance() {
		return distance;
	}
	
	public void setDistance(Integer value) {
		distance = value;
	}
	
	public Integer getDuration() {
		return duration;
	}
	
	public void setDuration(Integer value) {
		duration = value;
	}
	
	public ImmutableLineStringDto getLineString() {
		return lineString;
	}
	
	public void setLineString(ImmutableLineStringDto value) {
		lineString = value;
	}
	
	public RouteType getRouteType() {
		return routeType;
	}
	
	public void setRouteType(RouteType value) {
		routeType = value;
	}
	
	public RouteVehicleType getVehicleType() {
		return vehicleType;
	}
	
	public void setVehicleType(RouteVehicleType value) {
		vehicleType = value;
	}
	
}
