/*
 * Declares the readable and writable state of one distance-matrix entry linking a start and a
 * target point: distance and duration as boxed Integers, the route geometry as a line string, and
 * route and vehicle type, extending the common Model contract.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

public interface GeoDistanceMatrix23Model extends Model {


  public ImmutablePoint getStart();

  public void setStart(final ImmutablePoint start);

  public ImmutablePoint getTarget();

  public void setTarget(final ImmutablePoint target);

  /**
   * Returns a boxed Integer, so null is a possible value, also accepted by setDistance.
   */
  public Integer getDistance();

  public void setDistance(final Integer distance);

  public Integer getDuration();

  public void setDuration(final Integer duration);


  public ImmutableLineString getLineString();

  public void setLineString(final ImmutableLineString lineString);

  public RouteType getRouteType();

  public void setRouteType(final RouteType routeType);

  public RouteVehicleType getVehicleType();

  public void setVehicleType(final RouteVehicleType vehicleType);



  }
