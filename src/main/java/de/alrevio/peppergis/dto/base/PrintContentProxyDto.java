/*
 * Reference-only form of PrintContentDto, adding nothing beyond what the superclass constructors
 * receive.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class PrintContentProxyDto extends AbstractProxyDto implements PrintContentDto {

    private static final long serialVersionUID = -1446981500443112208L;

    public PrintContentProxyDto(Long id, Long version) {
        super(id, version);
    }

    public PrintContentProxyDto(Long replaceId) {
        super(replaceId);
    }
}
