/*
 * Declares the seven readable and writable properties of a geoDistanceMatrix21 entity as getter
 * and setter pairs: start and target points, an integer distance and duration, a line geometry, a
 * route type and a vehicle type. GeoDistanceMatrix21ModelImpl implements these on top of
 * AbstractModel.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Model for entity geoDistanceMatrix21.
 */
public interface GeoDistanceMatrix21Model extends Model {

   ImmutablePoint getStart();

   void setStart(ImmutablePoint value);

   ImmutablePoint getTarget();

   void setTarget(ImmutablePoint value);

   Integer getDistance();

   void setDistance(Integer value);

   Integer getDuration();

   void setDuration(Integer value);

   ImmutableLineString getLineString();

   void setLineString(ImmutableLineString value);

   RouteType getRouteType();

   void setRouteType(RouteType value);

   RouteVehicleType getVehicleType();

   void setVehicleType(RouteVehicleType value);

}
