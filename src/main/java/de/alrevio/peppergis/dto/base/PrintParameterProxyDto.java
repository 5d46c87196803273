/*
 * Reference-only form of PrintParameterDto, adding nothing beyond what the superclass constructors
 * receive.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class PrintParameterProxyDto extends AbstractProxyDto implements PrintParameterDto {

    private static final long serialVersionUID = -2409674384733028512L;

    public PrintParameterProxyDto(Long id, Long version) {
        super(id, version);
    }

    public PrintParameterProxyDto(Long replaceId) {
        super(replaceId);
    }
}
