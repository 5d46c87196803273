package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Model-Interfacea fuer Entity GeoDistanceMatrix92
 * 
 */
public interface GeoDistanceMatrix92Model extends Model {

  /**
   * Getter fuer start
   */
  ImmutablePoint getStart();

  /**
   * In the implementation, setting a value equal to the current one, null included, marks nothing
   * dirty and fires no event.
   */
  void setStart(ImmutablePoint value);

  /**
   * Getter fuer target
   */
  ImmutablePoint getTarget();

  void setTarget(ImmutablePoint value);

  /**
   * Getter fuer distance
   */
  Integer getDistance();

  /**
   * Null is accepted for distance and duration and is copied into the Dto as is.
   */
  void setDistance(Integer value);

  /**
   * Getter fuer duration
   */
  Integer getDuration();

  void setDuration(Integer value);

  /**
   * Getter fuer lineString
   */
  ImmutableLineString getLineString();

  void setLineString(ImmutableLineString value);

  /**
   * Getter fuer routeType
   */
  RouteType getRouteType();

  void setRouteType(RouteType value);

  /**
   * Getter fuer vehicleType
   */
  RouteVehicleType getVehicleType();

  void setVehicleType(RouteVehicleType value);

}
