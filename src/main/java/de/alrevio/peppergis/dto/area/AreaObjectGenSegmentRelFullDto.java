package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.map.SegmentDto;

/**
 * This Dto class represents full dtos.
 */
public class AreaObjectGenSegmentRelFullDto
    extends AbstractSpecificDto
    implements AreaObjectGenSegmentRelDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = -8223728431936720558L;

    /**
     * Reference to genInfoSegment.
     */
    private AreaObjectGenSegmentDto genInfoSegment;

    /**
     * Reference to segment.
     */
    private SegmentDto segment;

    /**
     * Both constructors only forward their arguments to the superclass; the two references start
     * out null.
     */
    public AreaObjectGenSegmentRelFullDto(Long id, Long version) {
        super(id, version);
    }

    public AreaObjectGenSegmentRelFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * Returns associated genInfoSegment reference.
     */
    public AreaObjectGenSegmentDto getGenInfoSegment() {
        return genInfoSegment;
    }

    /**
     * Typed as the interface, so either a full or a proxy segment dto can be stored here.
     */
    public void setGenInfoSegment(AreaObjectGenSegmentDto genInfoSegment) {
        this.genInfoSegment = genInfoSegment;
    }

    /**
     * Returns associated segment reference.
     */
    public SegmentDto getSegment() {
        return segment;
    }

    /**
     * No null check is made; a null segment is stored and returned as is.
     */
    public void setSegment(SegmentDto segment) {
        this.segment = segment;
    }


}
