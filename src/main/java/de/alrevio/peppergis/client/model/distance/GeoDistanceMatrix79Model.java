/*
 * Declares the client-side contract for a start-to-target distance record on top of Model. It
 * covers a start and a target point, an Integer distance and duration, a line string, a route type
 * and a vehicle type, each exposed as a getter and setter pair. GeoDistanceMatrix79ModelImpl
 * implements it.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix79Model extends Model
{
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

    public RouteType getRouteType();

    public void setRouteType(RouteType routeType);

    public RouteVehicleType getVehicleType();

    public void setVehicleType(RouteVehicleType vehicleType);
}
