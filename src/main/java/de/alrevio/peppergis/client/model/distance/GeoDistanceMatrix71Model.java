package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Model of a distance matrix entry between a start and a target point.
 */
public interface GeoDistanceMatrix71Model extends Model {
 
    
    /**
     * Get start
     */
    ImmutablePoint getStart();
    
    /**
     * Set start
     */
    void setStart(ImmutablePoint _start);
    

    
    /**
     * Get target
     */
    ImmutablePoint getTarget();
    
    /**
     * Set target
     */
    void setTarget(ImmutablePoint _target);
    

    
    /**
     * Get distance
     */
    Integer getDistance();
    
    /**
     * Set distance
     */
    void setDistance(Integer _distance);
    

    
    /**
     * Get duration
     */
    Integer getDuration();
    
    /**
     * Set duration
     */
    void setDuration(Integer _duration);
    

    
    /**
     * Get lineString
     */
    ImmutableLineString getLineString();
    
    /**
     * Set lineString
     */
    void setLineString(ImmutableLineString _lineString);
    

    
    /**
     * Get routeType
     */
    RouteType getRouteType();
    
    /**
     * Set routeType
     */
    void setRouteType(RouteType _routeType);
    

    
    /**
     * Get vehicleType
     */
    RouteVehicleType getVehicleType();
    
    /**
     * Set vehicleType
     */
    void setVehicleType(RouteVehicleType _vehicleType);
    

}
