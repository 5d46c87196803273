/*
 * Identity-only form of a single time difference: it has no fields of its own, both constructors
 * forward to AbstractProxyDto, and it fits anywhere a TourSingleTimeDifferenceDto is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TourSingleTimeDifferenceProxyDto extends AbstractProxyDto implements TourSingleTimeDifferenceDto {

    private static final long serialVersionUID = 2873265858482335659L;

    public TourSingleTimeDifferenceProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourSingleTimeDifferenceProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
