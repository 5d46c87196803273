/*
 * Reference-only form of PoiFilterPatternRelationDto that adds no fields and passes each
 * constructor argument straight to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class PoiFilterPatternRelationProxyDto extends AbstractProxyDto implements PoiFilterPatternRelationDto {

    private static final long serialVersionUID = -1434685233390702483L;

    public PoiFilterPatternRelationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public PoiFilterPatternRelationProxyDto(Long replaceId) {
        super(replaceId);
    }
}
