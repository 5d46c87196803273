/*
 * Reference-only form of PoiFilterPatternRelationAreaLayerRelationDto: it declares no fields, so
 * it carries only what its two constructors pass to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class PoiFilterPatternRelationAreaLayerRelationProxyDto extends AbstractProxyDto implements PoiFilterPatternRelationAreaLayerRelationDto {

    private static final long serialVersionUID = 5923171442924862471L;

    public PoiFilterPatternRelationAreaLayerRelationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public PoiFilterPatternRelationAreaLayerRelationProxyDto(Long replaceId) {
        super(replaceId);
    }
}
