package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

/**
 * One start-to-target entry of the distance matrix as the server returns it, whichever of the
 * numbered GeoDistanceMatrix tables holds it: both points, distance, duration and the line string
 * of the route. Distance and duration are boxed, so null means unknown.
 */
public class GeoDistanceMatrixWrapper extends AbstractDto {

	private static final long serialVersionUID = 8559928508411961232L;

	private ImmutablePointDto start;
	private ImmutablePointDto target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineStringDto lineString;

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
}
