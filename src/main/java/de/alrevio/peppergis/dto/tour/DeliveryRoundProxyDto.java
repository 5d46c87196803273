/*
 * Fieldless DeliveryRoundDto implementation whose two constructors pass an id and version, or a
 * single replaceId, directly to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DeliveryRoundProxyDto extends AbstractProxyDto
        implements
        de.alrevio.peppergis.dto.tour.DeliveryRoundDto {

    private static final long serialVersionUID = 2400923579770031252L;
    public DeliveryRoundProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DeliveryRoundProxyDto(Long replaceId) {
        super(replaceId);
    }

}
