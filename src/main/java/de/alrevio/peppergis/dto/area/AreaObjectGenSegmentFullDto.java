package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * This Dto class represents full dtos.
 */
public class AreaObjectGenSegmentFullDto
    extends AbstractSpecificDto
    implements AreaObjectGenSegmentDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = -8501294434355186031L;

    /**
     * Reference to segments.
     */
    private AreaObjectGenSegmentRelDto[] segments;

    /**
     * Reference to genInfo.
     */
    private AreaObjectGenInfoDto genInfo;

    /**
     * Both constructors only forward their arguments to the superclass; this class adds no checks
     * of its own.
     */
    public AreaObjectGenSegmentFullDto(Long id, Long version) {
        super(id, version);
    }

    public AreaObjectGenSegmentFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * Returns associated segments reference.
     */
    public AreaObjectGenSegmentRelDto[] getSegments() {
        return segments;
    }

    /**
     * Stores the given array itself, not a copy, so later changes by the caller show through; null
     * is accepted.
     */
    public void setSegments(AreaObjectGenSegmentRelDto[] segments) {
        this.segments = segments;
    }

    /**
     * Returns associated genInfo reference.
     */
    public AreaObjectGenInfoDto getGenInfo() {
        return genInfo;
    }

    public void setGenInfo(AreaObjectGenInfoDto genInfo) {
        this.genInfo = genInfo;
    }


}
