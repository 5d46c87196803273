/*
 * Declares get/set pairs on top of Model for start and target points, integer distance and
 * duration, a line string, a route type and a vehicle type.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix45Model extends Model {
    /**
     * In GeoDistanceMatrix45ModelImpl each getter first calls CommonCaller.fetchModel while the
     * instance is still a proxy.
     */
    public ImmutablePoint getStart();

    /**
     * There an equal value, nulls included, is ignored; any other value marks the model dirty, is
     * recorded in ChangeSet and fires a value-changed event.
     */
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
