/*
 * Pairs one area layer with one disjunct class filter set, each held as a reference that is null
 * until its setter is called. Identity goes to the superclass through one of two constructors,
 * taking id and version or replaceId.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

public class DisjunctClassFilterAreaLayerRelationFullDto extends AbstractSpecificDto
                                                                                   implements
                                                                                   DisjunctClassFilterAreaLayerRelationDto
{

    private static final long serialVersionUID = 8370219922403683362L;
    /**
     * Both references are stored as passed, so later changes to the layer or set objects show
     * through this relation.
     */
    private AreaLayerDto areaLayer;

    private DisjunctClassFilterSetDto disjunctClassFilterSet;

    public DisjunctClassFilterAreaLayerRelationFullDto(Long id, Long version)
    {
        super(id, version);
    }

    public DisjunctClassFilterAreaLayerRelationFullDto(Long replaceId)
    {
        super(replaceId);
    }

    public AreaLayerDto getAreaLayer()
    {
        return areaLayer;
    }

    public void setAreaLayer(AreaLayerDto areaLayer)
    {
        this.areaLayer = areaLayer;
    }

    public DisjunctClassFilterSetDto getDisjunctClassFilterSet()
    {
        return disjunctClassFilterSet;
    }

    public void setDisjunctClassFilterSet(DisjunctClassFilterSetDto disjunctClassFilterSet)
    {
        this.disjunctClassFilterSet = disjunctClassFilterSet;
    }
}
