/*
 * Declares the client-side model for one start-to-target route entry: two points, an integer
 * distance and duration, the route geometry as a line string, and a route type and vehicle type,
 * each paired with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix24Model extends Model {
    public ImmutablePoint getStart();
    public void setStart(ImmutablePoint start);

    public ImmutablePoint getTarget();
    public void setTarget(ImmutablePoint target);

    public Integer getDistance();
    public void setDistance(Integer distance);

    public Integer getDuration();
    public void setDuration(Integer duration);

    public ImmutableLineString getLineString();
    public void setLineString(ImmutableLineString lineString);

    public de.alrevio.logistic.type.RouteType getRouteType();
    public void setRouteType(de.alrevio.logistic.type.RouteType routeType);

    public de.alrevio.logistic.type.RouteVehicleType getVehicleType();
    public void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType);
}
