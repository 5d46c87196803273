/*
 * Proxy form of the gen-segment dto that adds no fields of its own. It implements
 * AreaObjectGenSegmentDto, so it can fill AreaObjectGenSegmentRelFullDto.genInfoSegment where no
 * full data is loaded.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class AreaObjectGenSegmentProxyDto
    extends AbstractProxyDto
    implements AreaObjectGenSegmentDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 8937633914807945901L;

    /**
     * Both constructors hand their arguments unchanged to AbstractProxyDto.
     */
    public AreaObjectGenSegmentProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaObjectGenSegmentProxyDto(Long replaceId) {
        super(replaceId);
    }

}
