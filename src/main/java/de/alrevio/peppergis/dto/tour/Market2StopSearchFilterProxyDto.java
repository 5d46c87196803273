/*
 * Market2StopSearchFilterDto implementation with no data fields; each constructor forwards an id
 * and version, or one replaceId, unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class Market2StopSearchFilterProxyDto extends AbstractProxyDto
        implements
        de.alrevio.peppergis.dto.tour.Market2StopSearchFilterDto {

    private static final long serialVersionUID = 8571374834028964616L;
    public Market2StopSearchFilterProxyDto(Long id, Long version) {
        super(id, version);
    }

    public Market2StopSearchFilterProxyDto(Long replaceId) {
        super(replaceId);
    }

}
