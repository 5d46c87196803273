/*
 * Reference-only form of ServiceDto, carrying only the values its constructors pass to the
 * superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class ServiceProxyDto extends AbstractProxyDto implements ServiceDto {

    private static final long serialVersionUID = 4770291919523222504L;

    public ServiceProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceProxyDto(Long replaceId) {
        super(replaceId);
    }
}
