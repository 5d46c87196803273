/*
 * Reference-only form of PoiDto, carrying just the values its constructors hand to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class PoiProxyDto extends AbstractProxyDto implements PoiDto {

    private static final long serialVersionUID = 6688293587097843052L;

    public PoiProxyDto(Long id, Long version) {
        super(id, version);
    }

    public PoiProxyDto(Long replaceId) {
        super(replaceId);
    }
}
