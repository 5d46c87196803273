package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.PriorityLocation;

/**
 * This Dto class represents full dtos.
 */
public class AreaPoiPriorityLocationFullDto
    extends AbstractSpecificDto
    implements AreaPoiPriorityLocationDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = -1102175005511132914L;

    /**
     * Reference to location.
     */
    private PriorityLocation location;

    /**
     * Reference to sortOrder.
     */
    private Integer sortOrder;

    /**
     * Reference to areaLayer.
     */
    private AreaLayerDto areaLayer;

    /**
     * Both constructors only forward to the superclass; location, sortOrder and areaLayer start
     * out null.
     */
    public AreaPoiPriorityLocationFullDto(Long id, Long version) {
        super(id, version);
    }

    public AreaPoiPriorityLocationFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * Returns associated location reference.
     */
    public PriorityLocation getLocation() {
        return location;
    }

    /**
     * The location is stored without validation; null is kept and returned as is.
     */
    public void setLocation(PriorityLocation location) {
        this.location = location;
    }

    /**
     * Returns associated sortOrder reference.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * Boxed Integer, so the sort order may be null; no range or uniqueness is enforced here.
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Returns associated areaLayer reference.
     */
    public AreaLayerDto getAreaLayer() {
        return areaLayer;
    }

    public void setAreaLayer(AreaLayerDto areaLayer) {
        this.areaLayer = areaLayer;
    }


}
