/*
 * Holds one route from a start point to a target point under GeoDistanceMatrix46Dto. It also
 * carries distance and duration, the line-string geometry, and the route and vehicle types.
 * Identity is set once in a constructor, as id plus version or as replaceId, and handled by
 * AbstractSpecificDto. The route values begin null and are set through plain accessors that store
 * references directly and reject nothing. GeoDistanceMatrix46ProxyDto shares the interface, so
 * callers may get this full form or a bare reference.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class GeoDistanceMatrix46FullDto extends AbstractSpecificDto implements GeoDistanceMatrix46Dto{

	

	/**
	 * Serialization identifier held constant; changing it stops older serialized instances from
	 * being read back.
	 */
	private static final long serialVersionUID = -8406501108558766634L;

	

	public GeoDistanceMatrix46FullDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix46FullDto(final Long replaceId) {
		super(replaceId);
	}

	
	private ImmutablePointDto start;
	
	private ImmutablePointDto target;
	
	private Integer distance;
	
	private Integer duration;
	
	/**
	 * Keeps the caller's geometry reference unchanged; null is allowed and no copy is made.
	 */
	private ImmutableLineStringDto lineString;
	
	private RouteType routeType;
	
	private RouteVehicleType vehicleType;
	


	
	public ImmutablePointDto getStart() {
		return start;
	}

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
