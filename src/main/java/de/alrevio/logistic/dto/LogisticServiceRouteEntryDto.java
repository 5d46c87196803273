/*
 * Describes one entry of a route: a point, a street name, a time value and a distance value. All
 * fields are nullable and start as null, unlike the zero-initialised totals of
 * LogisticServiceRouteDto.
 */
package de.alrevio.logistic.dto;

import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.io.Serializable;

public class LogisticServiceRouteEntryDto implements Serializable {

	private static final long serialVersionUID = 2168777381207677886L;
	
	private ImmutablePointDto coordinate;
	private String streetName;
	private Integer timeInSeconds;
	private Integer distanceInMeters;
	
	public ImmutablePointDto getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(ImmutablePointDto coordinate) {
		this.coordinate = coordinate;
	}
	public String getStreetName() {
		return streetName;
	}
	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}
	public Integer getTimeInSeconds() {
		return timeInSeconds;
	}
	public void setTimeInSeconds(Integer timeInSeconds) {
		this.timeInSeconds = timeInSeconds;
	}
	public Integer getDistanceInMeters() {
		return distanceInMeters;
	}
	public void setDistanceInMeters(Integer distanceInMeters) {
		this.distanceInMeters = distanceInMeters;
	}





}
