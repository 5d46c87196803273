/*
 * DeliveryProductDto implementation without product or round fields; the constructors forward
 * either an id with a version or a replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DeliveryProductProxyDto extends AbstractProxyDto
        implements
        de.alrevio.peppergis.dto.tour.DeliveryProductDto {

    private static final long serialVersionUID = -2427792248073566954L;
    public DeliveryProductProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DeliveryProductProxyDto(Long replaceId) {
        super(replaceId);
    }

}
