/*
 * Proxy form of the POI priority-location dto that adds no fields of its own. It implements
 * AreaPoiPriorityLocationDto and carries only what AbstractProxyDto holds.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class AreaPoiPriorityLocationProxyDto
    extends AbstractProxyDto
    implements AreaPoiPriorityLocationDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = -1962888473479884897L;

    /**
     * Both constructors pass their arguments straight to the superclass.
     */
    public AreaPoiPriorityLocationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaPoiPriorityLocationProxyDto(Long replaceId) {
        super(replaceId);
    }

}
