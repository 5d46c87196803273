/*
 * Bundles one tour for export with the area it belongs to: the tour, its point ids, the ids whose
 * geometry is null, start and end ids, and an optional named group of further entries of the same
 * type. The area id and tour id are fixed by the constructor; everything else is filled by setters
 * or by adding to lists that some getters create on first access. Entries can nest through the
 * group list, so one object may stand for a whole group of tours.
 */
package de.alrevio.peppergis.dto.exporter;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.helper.PointEntityId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaTourExportDto implements Serializable
{

    private static final long serialVersionUID = 6285587728443081748L;
    /**
     * Set only by the constructor; with no setter, neither the area id nor the tour id can change
     * after creation.
     */
    private Long areaObjectId;
    private LogisticTourDto<PointEntityId> logisticTourDto;
    private Long areaTourId;
    private List<PointEntityId> objects;
    /**
     * Stored separately from objects; both lists are held by reference as passed in, so later
     * changes by the caller show through.
     */
    private List<PointEntityId> objectsWithNullGeom;
    private List<Long> startPois;
    private List<Long> endPois;
    private List<Long> startPickPoints;
    private List<Long> endPickPoints;
    private String groupName;
    /**
     * Child entries of this same type; getGroup creates the list lazily and no setter exists, so
     * it is filled only through the list getGroup returns.
     */
    private List<AreaTourExportDto> group;

    public AreaTourExportDto(final Long areaObjectId, final LogisticTourDto<PointEntityId> logisticTourDto,
        final Long areaTourId)
    {
        super();
        this.areaObjectId = areaObjectId;
        this.logisticTourDto = logisticTourDto;
        this.areaTourId = areaTourId;
    }

    public Long getAreaObjectId()
    {
        return areaObjectId;
    }

    public LogisticTourDto<PointEntityId> getLogisticTourDto()
    {
        return logisticTourDto;
    }

    public void setLogisticTourDto(final LogisticTourDto<PointEntityId> logisticTourDto)
    {
        this.logisticTourDto = logisticTourDto;
    }

    public Long getAreaTourId()
    {
        return areaTourId;
    }

    public void setObjects(final List<PointEntityId> objects)
    {
        this.objects = objects;
    }

    public List<PointEntityId> getObjects()
    {
        return objects;
    }

    public void setObjectsWithNullGeom(final List<PointEntityId> objectsWithNullGeom)
    {
        this.objectsWithNullGeom = objectsWithNullGeom;
    }

    public List<PointEntityId> getObjectsWithNullGeom()
    {
        return objectsWithNullGeom;
    }

    /**
     * Creates an empty list on first call, so the result is never null; after setStartPois(null)
     * the next call installs a fresh empty list.
     */
    public List<Long> getStartPois()
    {
        if (startPois == null)
        {
            startPois = new ArrayList<Long>();
        }
        return startPois;
    }

    public void setStartPois(final List<Long> startPois)
    {
        this.startPois = startPois;
    }

    public List<Long> getEndPois()
    {
        if (endPois == null)
        {
            endPois = new ArrayList<Long>();
        }
        return endPois;
    }

    public void setEndPois(final List<Long> endPois)
    {
        this.endPois = endPois;
    }

    /**
     * Unlike the POI getters this returns the field as is, so it is null until setStartPickPoints
     * is called.
     */
    public List<Long> getStartPickPoints()
    {
        return startPickPoints;
    }

    public void setStartPickPoints(final List<Long> startPickPoints)
    {
        this.startPickPoints = startPickPoints;
    }

    public List<Long> getEndPickPoints()
    {
        return endPickPoints;
    }

    public void setEndPickPoints(final List<Long> endPickPoints)
    {
        this.endPickPoints = endPickPoints;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(final String groupName)
    {
        this.groupName = groupName;
    }

    /**
     * Example: a new object returns an empty list; after adding two entries to it, the next call
     * returns that same list with size 2.
     */
    public List<AreaTourExportDto> getGroup()
    {
        if (group == null)
        {
            group = new ArrayList<AreaTourExportDto>();
        }
        return group;
    }
}
