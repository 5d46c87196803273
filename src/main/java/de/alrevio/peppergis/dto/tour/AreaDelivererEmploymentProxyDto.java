/*
 * Identity-only form of the employment settings: it holds none of the radius, factor, area or
 * product data, and both constructors forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * ProxyDto implementation for {@link AreaDelivererEmploymentDto}
 */
public class AreaDelivererEmploymentProxyDto extends AbstractProxyDto implements AreaDelivererEmploymentDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = 3837158565253625894L;

    public AreaDelivererEmploymentProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDelivererEmploymentProxyDto(Long replaceId) {
        super(replaceId);
    }

}
