/*
 * Tour part reference with identity only: it has no fields of its own, both constructors forward
 * to AbstractProxyDto, and it fits wherever a TourPartDto is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TourPartProxyDto extends AbstractProxyDto implements TourPartDto {

    private static final long serialVersionUID = -5826832779885863096L;

    public TourPartProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourPartProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
