/*
 * Keeps one start-to-target result as a mutable bean of points, distance, duration, line geometry,
 * route type and vehicle type. The two constructors hand identity values to the superclass and set
 * nothing else, so each payload field is null until its setter is called. No setter validates its
 * argument; each getter returns the stored reference as is. The shared interface lets callers
 * receive either this class or the proxy variant, which has no payload.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class GeoDistanceMatrix66FullDto extends AbstractSpecificDto implements GeoDistanceMatrix66Dto {

	/**
	 * Keeping this value fixed lets earlier serialized instances still deserialize; changing it
	 * breaks that.
	 */
	private static final long serialVersionUID = 6841572536800929692L;

	private ImmutablePointDto start;
	private ImmutablePointDto target;
	/**
	 * Distance and duration are boxed and stay null when unset, so any unboxing needs a null check
	 * first.
	 */
	private Integer distance;
	private Integer duration;
	private ImmutableLineStringDto lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	public GeoDistanceMatrix66FullDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix66FullDto(final Long replaceId) {
		super(replaceId);
	}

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
