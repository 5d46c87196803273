/*
 * Reference-only form of PoiStaticChoiceAttributeValueDto that declares no fields and passes its
 * constructor arguments straight to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class PoiStaticChoiceAttributeValueProxyDto extends AbstractProxyDto implements PoiStaticChoiceAttributeValueDto {

    private static final long serialVersionUID = 2004865131021458069L;

    public PoiStaticChoiceAttributeValueProxyDto(Long id, Long version) {
        super(id, version);
    }

    public PoiStaticChoiceAttributeValueProxyDto(Long replaceId) {
        super(replaceId);
    }
}
