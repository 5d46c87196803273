/*
 * Holds one start-to-target route result: the two points, distance and duration, the route
 * geometry as a line string, and the route and vehicle types. Identity is passed to
 * AbstractSpecificDto by either constructor, while the seven route fields are set only later
 * through the setters.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

/**
 * Data Transfer Object for entity class GeoDistanceMatrix
 */
public class GeoDistanceMatrix85FullDto extends AbstractSpecificDto implements GeoDistanceMatrix85Dto {

	/**
	 * Java serialization compares this with the value in serialized data, so changing it stops
	 * previously serialized instances from being restored.
	 */
	private static final long serialVersionUID = 5330264508219518334L;
	
            private ImmutablePointDto start;
            private ImmutablePointDto target;
            /**
             * Distance and duration are boxed, so an unset one is null rather than zero, and
             * unboxing it to int throws NullPointerException.
             */
            private Integer distance;
            private Integer duration;
            private ImmutableLineStringDto lineString;
            private RouteType routeType;
            private RouteVehicleType vehicleType;
	/**
	 * Creates default instance
	 */
	public GeoDistanceMatrix85FullDto(final Long id, final Long version) {
		// Only identity is set; the route fields stay null until their setters run.
		super(id, version);
	}

	/**
	 * Creates specific replacement instance
	 */
	public GeoDistanceMatrix85FullDto(final Long replaceId) {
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

    /**
     * Every setter in this class keeps the reference it receives unchanged, accepts null and
     * checks nothing against other fields.
     */
    public void setVehicleType(RouteVehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

}
