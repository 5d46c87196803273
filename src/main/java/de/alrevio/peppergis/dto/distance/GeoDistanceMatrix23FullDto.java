/*
 * Holds one entry of geo distance matrix 23 as a mutable bean: start and target points, a distance
 * and a duration as boxed integers, a line string, a route type and a vehicle type. The
 * constructors hand only an id with a version, or a replace id, to AbstractSpecificDto. Every
 * other field starts null until its setter runs. No setter checks its argument or compares fields,
 * so callers must keep start, target and line string consistent with each other.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

/**
 * Full form of a geo distance matrix 23: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class GeoDistanceMatrix23FullDto extends AbstractSpecificDto implements GeoDistanceMatrix23Dto {

	/**
	 * Fixed serialization id. Changing it makes instances serialized under the old id fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8435943990237090763L;

	private ImmutablePointDto start;
	private ImmutablePointDto target;
	/**
	 * Boxed so that an unset value stays null. Auto-unboxing this or duration into an int while
	 * null throws NullPointerException.
	 */
	private Integer distance;
	private Integer duration;
	private ImmutableLineStringDto lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	public GeoDistanceMatrix23FullDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix23FullDto(Long replaceId) {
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
