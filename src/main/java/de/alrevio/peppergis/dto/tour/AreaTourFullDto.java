package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

/**
 * An area tour represents a delivery route for all deliverers to serve service every relevant single objects of an area.
 */
public class AreaTourFullDto extends AbstractSpecificDto implements AreaTourDto
{
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -401961828176958070L;



    public AreaTourFullDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaTourFullDto(final Long replaceId)
    {
        super(replaceId);
    }

    private String name;

    /**
     * Information about the tour.
     */
    private String information;

    private AreaObjectDto areaObject;

    private AreaTourType areaTourType;

    private AreaTourPartDto[] areaTourParts;

    /**
     * Calculated summary of all parts that represent the length of the area tour.
     */
    private Integer distanceSum;

    /**
     * Calculated summary of all parts that represent the length the deliverers has to walk to serve all objects along
     * the tour.
     */
    private Integer accessSum;

    /**
     * Calculated summary of all parts that represent the duration the deliverers will spend for the area tour.
     */
    private Integer durationSum;


    public String getName()
    {
        return this.name;
    }


    public void setName(final String name)
    {
        this.name = name;
    }


    public String getInformation()
    {
        return this.information;
    }


    public void setInformation(final String information)
    {
        this.information = information;
    }


    public AreaObjectDto getAreaObject()
    {
        return this.areaObject;
    }


    public void setAreaObject(final AreaObjectDto areaObject)
    {
        this.areaObject = areaObject;
    }


    public AreaTourType getAreaTourType()
    {
        return this.areaTourType;
    }


    public void setAreaTourType(final AreaTourType areaTourType)
    {
        this.areaTourType = areaTourType;
    }


    /**
     * Returns the array itself, so writing an element changes this tour. Returns null until the
     * parts are set. Elements may be proxies.
     */
    public AreaTourPartDto[] getAreaTourParts()
    {
        return this.areaTourParts;
    }


    /**
     * Stores the caller's array without copying it. distanceSum, accessSum and durationSum are
     * left unchanged, so they have to be set to match the new parts.
     */
    public void setAreaTourParts(final AreaTourPartDto[] areaTourParts)
    {
        this.areaTourParts = areaTourParts;
    }


    public Integer getDistanceSum()
    {
        return this.distanceSum;
    }


    public void setDistanceSum(final Integer distanceSum)
    {
        this.distanceSum = distanceSum;
    }


    public Integer getAccessSum()
    {
        return this.accessSum;
    }


    public void setAccessSum(final Integer accessSum)
    {
        this.accessSum = accessSum;
    }


    public Integer getDurationSum()
    {
        return this.durationSum;
    }


    public void setDurationSum(final Integer durationSum)
    {
        this.durationSum = durationSum;
    }
}
