package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

/**
 * Mutable holder for one start and target pair with its distance, duration, line string, route
 * type and vehicle type. No setter checks its input or whether the values agree with each other.
 */
public class GeoDistanceMatrix50FullDto extends AbstractSpecificDto implements GeoDistanceMatrix50Dto {

	/**
	 * Changing this value stops earlier serialized instances of this class from deserializing.
	 */
	private static final long serialVersionUID = 838485558969420870L;

	private ImmutablePointDto start;

	private ImmutablePointDto target;

	/**
	 * Boxed like duration, so null can mean unset. Unboxing a null into int throws
	 * NullPointerException.
	 */
	private Integer distance;

	private Integer duration;

	private ImmutableLineStringDto lineString;

	private RouteType routeType;

	private RouteVehicleType vehicleType;

	/**
	 * Both arguments go to the superclass unchanged. None of the fields below are set here, so all
	 * start as null.
	 */
	public GeoDistanceMatrix50FullDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix50FullDto(final Long replaceId) {

		super(replaceId);
	}

	/**
	 * @return the start
	 */
	public ImmutablePointDto getStart() {
		return this.start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(final ImmutablePointDto start) {
		this.start = start;
	}

	/**
	 * @return the target
	 */
	public ImmutablePointDto getTarget() {
		return this.target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(final ImmutablePointDto target) {
		this.target = target;
	}

	/**
	 * @return the distance
	 */
	public Integer getDistance() {
		return this.distance;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(final Integer distance) {
		this.distance = distance;
	}

	/**
	 * @return the duration
	 */
	public Integer getDuration() {
		return this.duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(final Integer duration) {
		this.duration = duration;
	}

	/**
	 * @return the lineString
	 */
	public ImmutableLineStringDto getLineString() {
		return this.lineString;
	}

	/**
	 * @param lineString the lineString to set
	 */
	public void setLineString(final ImmutableLineStringDto lineString) {
		this.lineString = lineString;
	}

	/**
	 * @return the routeType
	 */
	public RouteType getRouteType() {
		return this.routeType;
	}

	/**
	 * @param routeType the routeType to set
	 */
	public void setRouteType(final RouteType routeType) {
		this.routeType = routeType;
	}

	/**
	 * @return the vehicleType
	 */
	public RouteVehicleType getVehicleType() {
		return this.vehicleType;
	}

	/**
	 * @param vehicleType the vehicleType to set
	 */
	public void setVehicleType(final RouteVehicleType vehicleType) {
		this.vehicleType = vehicleType;
	}

}
