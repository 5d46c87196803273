/*
 * Tour reference with identity only: it has no fields of its own, both constructors forward to
 * AbstractProxyDto, and it fits wherever a TourDto is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TourProxyDto extends AbstractProxyDto implements TourDto {

    private static final long serialVersionUID = -8644972779150329022L;

    public TourProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
