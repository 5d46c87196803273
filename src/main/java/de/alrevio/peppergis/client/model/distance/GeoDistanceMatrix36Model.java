/*
 * Client-side contract for a model that holds a start point, a target point, a distance, a
 * duration, a line geometry, a route type and a vehicle type. Each property has a getter and a
 * setter, and all of them sit on top of the base Model interface.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix36Model extends Model {

    public ImmutablePoint getStart();

    public void setStart(ImmutablePoint Start);

    public ImmutablePoint getTarget();

    public void setTarget(ImmutablePoint Target);

    /**
     * Distance and duration are boxed Integer values, so null is a value that callers must be
     * ready to receive.
     */
    public Integer getDistance();

    public void setDistance(Integer Distance);

    public Integer getDuration();

    public void setDuration(Integer Duration);

    public ImmutableLineString getLineString();

    public void setLineString(ImmutableLineString LineString);

    public RouteType getRouteType();

    public void setRouteType(RouteType RouteType);

    public RouteVehicleType getVehicleType();

    public void setVehicleType(RouteVehicleType VehicleType);

}
