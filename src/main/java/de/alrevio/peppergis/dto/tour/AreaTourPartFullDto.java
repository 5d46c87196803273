/*
 * Holds the full data of one part of an area tour: its name, its stops, a link back to the owning
 * tour, a sort order, route and vehicle types, the line geometry and a part type. It is a mutable
 * bean whose setters store the given references directly, so the stop array is shared with the
 * caller.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

/**
 * An area tour represents a delivery route for all deliverers to serve service every relevant single objects of an area.
 */
public class AreaTourPartFullDto extends AbstractSpecificDto implements AreaTourPartDto
{
    private static final long serialVersionUID = 1557286307546373619L;


    public AreaTourPartFullDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaTourPartFullDto(final Long replaceId)
    {
        super(replaceId);
    }

    private String name;

    /**
     * Typed as the AreaStopDto interface, so each element may be an AreaStopFullDto with all stop
     * data or an AreaStopProxyDto carrying only id and version.
     */
    private AreaStopDto[] areaStops;

    /**
     * May be an AreaTourFullDto or an AreaTourProxyDto; AreaTourFullDto holds its parts in an
     * array, so a full tour and its full parts can point at each other.
     */
    private AreaTourDto areaTour;

    /**
     * Boxed and may be null; no check here keeps values unique or ordered among the parts of one
     * tour.
     */
    private Integer sortOrder;

    private RouteType routeType;

    private RouteVehicleType routeVehicleType;

    private ImmutableLineStringDto lineString;

    private TourPartType tourPartType;


    public String getName()
    {
        return this.name;
    }


    public void setName(final String name)
    {
        this.name = name;
    }


    /**
     * Returns the stored array itself, so writing into its elements changes this part as well.
     */
    public AreaStopDto[] getAreaStops()
    {
        return this.areaStops;
    }


    public void setAreaStops(final AreaStopDto[] areaStops)
    {
        this.areaStops = areaStops;
    }


    public AreaTourDto getAreaTour()
    {
        return this.areaTour;
    }


    public void setAreaTour(final AreaTourDto areaTour)
    {
        this.areaTour = areaTour;
    }


    public Integer getSortOrder()
    {
        return this.sortOrder;
    }


    public void setSortOrder(final Integer sortOrder)
    {
        this.sortOrder = sortOrder;
    }


    public RouteType getRouteType()
    {
        return this.routeType;
    }


    public void setRouteType(final RouteType routeType)
    {
        this.routeType = routeType;
    }


    public RouteVehicleType getRouteVehicleType()
    {
        return this.routeVehicleType;
    }


    public void setRouteVehicleType(final RouteVehicleType routeVehicleType)
    {
        this.routeVehicleType = routeVehicleType;
    }


    public ImmutableLineStringDto getLineString()
    {
        return this.lineString;
    }


    public void setLineString(final ImmutableLineStringDto lineString)
    {
        this.lineString = lineString;
    }


    public TourPartType getTourPartType()
    {
        return this.tourPartType;
    }


    public void setTourPartType(final TourPartType tourPartType)
    {
        this.tourPartType = tourPartType;
    }
}
