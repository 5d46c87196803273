/*
 * Carries one computed route: a list of entries, total time and distance, the route geometry,
 * start and target coordinates, and the vehicle and route type. It is a plain mutable holder; the
 * totals are not derived from the entries, so whoever fills the object must keep them consistent.
 */
package de.alrevio.logistic.dto;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

import java.io.Serializable;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;

public class LogisticServiceRouteDto implements Serializable {

	private static final long serialVersionUID = -5263352683562069211L;

	/**
	 * Starts null, unlike the totals, so callers must check before iterating.
	 */
	private List<LogisticServiceRouteEntryDto> entries;
	/**
	 * Totals start at 0 rather than null, so a route with nothing set reads as zero seconds and
	 * zero metres; the setters still accept null.
	 */
	private Integer timeInSeconds = 0;
	private Integer distanceInMeter = 0;
	private ImmutableLineStringDto lineString;
	/**
	 * Start and target use the projection Coordinate type, while entries carry their points as
	 * ImmutablePointDto.
	 */
	private Coordinate start;
	private Coordinate target;
	private RouteVehicleType vehicleType;
	private RouteType routeType;

	public List<LogisticServiceRouteEntryDto> getEntries() {
		return entries;
	}

	public void setEntries(List<LogisticServiceRouteEntryDto> entries) {
		this.entries = entries;
	}

	public Integer getTimeInSeconds() {
		return timeInSeconds;
	}

	public void setTimeInSeconds(Integer timeInSeconds) {
		this.timeInSeconds = timeInSeconds;
	}

	public Integer getDistanceInMeter() {
		return distanceInMeter;
	}

	public void setDistanceInMeter(Integer distanceInMeter) {
		this.distanceInMeter = distanceInMeter;
	}

	public ImmutableLineStringDto getLineString() {
		return lineString;
	}

	public void setLineString(ImmutableLineStringDto lineString) {
		this.lineString = lineString;
	}

	public Coordinate getStart() {
		return start;
	}

	public void setStart(Coordinate start) {
		this.start = start;
	}

	public Coordinate getTarget() {
		return target;
	}

	public void setTarget(Coordinate target) {
		this.target = target;
	}

	public RouteVehicleType getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(RouteVehicleType vehicleType) {
		this.vehicleType = vehicleType;
	}

	public RouteType getRouteType() {
		return routeType;
	}

	public void setRouteType(RouteType routeType) {
		this.routeType = routeType;
	}

}
