/*
 * Holds one measured leg between two points: a distance and a duration as nullable Integers, plus
 * optional start and end points. Every field is plain mutable state behind getters and setters,
 * with no validation or derived values, and the class is Serializable so the whole object can be
 * passed or stored as one unit.
 */
package de.alrevio.logistic.dto;

import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.io.Serializable;

public class DistanceEntityDto implements Serializable{


	private static final long serialVersionUID = 5624215545435055912L;
	private Integer distance;
	private Integer duration;
	private ImmutablePointDto start;
	private ImmutablePointDto end;

	/**
	 * Leaves start and end null; callers that need the endpoints must use the four-argument
	 * constructor or the setters.
	 */
	public DistanceEntityDto(Integer distance, Integer duration) {
		this.distance = distance;
		this.duration = duration;
	}
	
	public DistanceEntityDto(Integer distance, Integer duration, ImmutablePointDto start, ImmutablePointDto end) {
		this.distance = distance;
		this.duration = duration;
		this.start = start;
		this.end = end;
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


	/**
	 * @return the start
	 */
	public ImmutablePointDto getStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	public void setStart(ImmutablePointDto start) {
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public ImmutablePointDto getEnd() {
		return end;
	}

	/**
	 * @param end
	 *            the end to set
	 */
	public void setEnd(ImmutablePointDto end) {
		this.end = end;
	}

	
}
