/*
 * Declares the same seven properties as GeoDistanceMatrix84Model: start and target points, integer
 * distance and duration, a line string, a route type and a vehicle type. Each is a get/set pair on
 * Model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Neither interface extends the other, so a GeoDistanceMatrix85Model cannot be passed where a
 * GeoDistanceMatrix84Model is expected.
 */
@SuppressWarnings("UnusedDeclaration")
public interface GeoDistanceMatrix85Model extends Model {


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
