/*
 * Reference-only form of PoiFilterPatternSetupDto, with no fields beyond those the superclass
 * constructors receive.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class PoiFilterPatternSetupProxyDto extends AbstractProxyDto implements PoiFilterPatternSetupDto {

    private static final long serialVersionUID = -5609129650696428206L;

    public PoiFilterPatternSetupProxyDto(Long id, Long version) {
        super(id, version);
    }

    public PoiFilterPatternSetupProxyDto(Long replaceId) {
        super(replaceId);
    }
}
