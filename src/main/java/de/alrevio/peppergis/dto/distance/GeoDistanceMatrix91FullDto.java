/*
 * Keeps the values of one start-to-target connection: the two points, distance, duration,
 * line-string geometry, route type and vehicle type. Each accessor simply reads or writes its
 * field, with no checks or side effects. The constructors forward only id and version, or
 * replaceId, to AbstractSpecificDto, leaving all own fields null. GeoDistanceMatrix91Dto is shared
 * with GeoDistanceMatrix91ProxyDto, so one interface-typed reference can point to the full data or
 * to the ID-only proxy.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class GeoDistanceMatrix91FullDto extends AbstractSpecificDto
		implements GeoDistanceMatrix91Dto {

	public GeoDistanceMatrix91FullDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix91FullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * Fixed so serialized forms stay compatible; a change makes Java deserialization of older
	 * instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7192249034371876127L;

	private ImmutablePointDto start;
	private ImmutablePointDto target;
	/**
	 * Boxed and possibly null before its setter is called; reading it into an int at that point
	 * throws NullPointerException on unboxing.
	 */
	private Integer distance;
	private Integer duration;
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
