/*
 * Declares the client-side model contract for one part of an area tour: a named, ordered
 * collection of area stops, a link to its owning area tour, and routing data such as sort order,
 * route and vehicle types, tour part type and a line geometry.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;

import java.util.Iterator;

public interface AreaTourPartModel extends Model {

    String getName();

    void setName(String name);

    int countAreaStops();

    /**
     * The stops are exposed both as an iterator and as an iterable, so callers can walk them
     * directly or in a for-each loop.
     */
    Iterator<AreaStopModel> iterateAreaStops();

    Iterable<AreaStopModel> iterableAreaStops();

    void addAreaStop(AreaStopModel entity);

    void removeAreaStop(AreaStopModel entity);

    /**
     * Index-based access sits beside the object-based methods, so callers can address a stop by
     * its position.
     */
    AreaStopModel getAreaStopAt(int index);

    void insertAreaStop(AreaStopModel entity, int index);

    void removeAreaStopAt(int index);

    void setAreaStopAt(AreaStopModel entity, int index);

    void clearAreaStops();

    boolean isAreaStopsEmpty();

    boolean containsAreaStop(AreaStopModel entity);

    int indexOfAreaStop(AreaStopModel entity);

    boolean isAreaStopsInitialized();

    AreaTourModel getAreaTour();

    void setAreaTour(AreaTourModel entity);

    /**
     * The sort order is a boxed Integer, so it can be null.
     */
    Integer getSortOrder();

    void setSortOrder(Integer sortOrder);

    RouteType getRouteType();

    void setRouteType(RouteType routeType);

    RouteVehicleType getRouteVehicleType();

    void setRouteVehicleType(RouteVehicleType routeVehicleType);

    ImmutableLineString getLineString();

    void setLineString(ImmutableLineString lineString);

    TourPartType getTourPartType();

    void setTourPartType(TourPartType tourPartType);
}
