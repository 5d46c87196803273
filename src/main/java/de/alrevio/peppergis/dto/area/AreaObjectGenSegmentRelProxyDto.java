/*
 * Proxy form of the gen-segment relation dto that adds no fields of its own. As an
 * AreaObjectGenSegmentRelDto it may be an element of the segments array in
 * AreaObjectGenSegmentFullDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class AreaObjectGenSegmentRelProxyDto
    extends AbstractProxyDto
    implements AreaObjectGenSegmentRelDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = -383897115673107695L;

    /**
     * Both constructors only pass their arguments on to the superclass.
     */
    public AreaObjectGenSegmentRelProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaObjectGenSegmentRelProxyDto(Long replaceId) {
        super(replaceId);
    }

}
