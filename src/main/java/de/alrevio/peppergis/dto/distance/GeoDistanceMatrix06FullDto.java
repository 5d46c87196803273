/*
 * Models one distance-matrix 06 entry from a start point to a target point, with distance,
 * duration, path geometry, route type and vehicle type. Either constructor hands identity to
 * AbstractSpecificDto. The plain setters then populate the entry; none of them validates input or
 * derives one field from another.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class GeoDistanceMatrix06FullDto extends AbstractSpecificDto implements GeoDistanceMatrix06Dto {

    private static final long serialVersionUID = 6262164552546929899L;

    /**
     * Hands id and version to the superclass. The entry fields stay null until set.
     */
    public GeoDistanceMatrix06FullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Hands replaceId to the superclass, with no entry field initialised.
     */
    public GeoDistanceMatrix06FullDto(Long replaceId) {
        super(replaceId);
    }

    private ImmutablePointDto start;

    private ImmutablePointDto target;

    /**
     * Boxed so that null can mean "unknown" apart from 0. Unboxing a null distance or duration
     * throws NullPointerException.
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
