/*
 * Identity-only DelivererWorkingTimesDto with no per-day minutes or statuses; each constructor
 * hands an id and version, or a replaceId, unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererWorkingTimesProxyDto extends AbstractProxyDto
        implements
        de.alrevio.peppergis.dto.tour.DelivererWorkingTimesDto {

    private static final long serialVersionUID = 4629882267043769999L;
    public DelivererWorkingTimesProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DelivererWorkingTimesProxyDto(Long replaceId) {
        super(replaceId);
    }

}
