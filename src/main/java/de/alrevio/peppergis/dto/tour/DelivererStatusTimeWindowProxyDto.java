/*
 * DelivererStatusTimeWindowDto variant with no data fields, so it exposes none of the full class's
 * time, status or attachment properties; constructors pass id/version or replaceId to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererStatusTimeWindowProxyDto extends AbstractProxyDto
        implements
        de.alrevio.peppergis.dto.tour.DelivererStatusTimeWindowDto {

    private static final long serialVersionUID = 7347388117152765152L;
    public DelivererStatusTimeWindowProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DelivererStatusTimeWindowProxyDto(Long replaceId) {
        super(replaceId);
    }

}
