/*
 * Declares read and write access to one start-to-target route result on top of the shared Model
 * contract: the two points, distance and duration as Integer, the route geometry as a line string,
 * and route and vehicle types.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix81Model extends Model {

    ImmutablePoint getStart();

    void setStart(ImmutablePoint start);

    ImmutablePoint getTarget();

    void setTarget(ImmutablePoint target);

    Integer getDistance();

    void setDistance(Integer distance);

    Integer getDuration();

    void setDuration(Integer duration);

    ImmutableLineString getLineString();

    void setLineString(ImmutableLineString lineString);

    RouteType getRouteType();

    void setRouteType(RouteType routeType);

    RouteVehicleType getVehicleType();

    void setVehicleType(RouteVehicleType vehicleType);
}
