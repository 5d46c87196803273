/*
 * Declares getters and setters for a start point, a target point, an integer distance and
 * duration, a line string, a route type and a vehicle type. It extends Model, so any
 * implementation also carries whatever Model requires, alongside these seven read and write pairs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.peppergis.client.model.Model;

public interface GeoDistanceMatrix10Model extends Model {
    
    de.alrevio.util.geo.ImmutablePoint getStart();

    void setStart(de.alrevio.util.geo.ImmutablePoint start);

    de.alrevio.util.geo.ImmutablePoint getTarget();

    void setTarget(de.alrevio.util.geo.ImmutablePoint target);

    Integer getDistance();

    void setDistance(Integer distance);

    Integer getDuration();

    void setDuration(Integer duration);

    de.alrevio.util.geo.ImmutableLineString getLineString();

    void setLineString(de.alrevio.util.geo.ImmutableLineString lineString);

    de.alrevio.logistic.type.RouteType getRouteType();

    void setRouteType(de.alrevio.logistic.type.RouteType routeType);

    de.alrevio.logistic.type.RouteVehicleType getVehicleType();

    void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType);
}
