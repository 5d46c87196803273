/*
 * Tour POI reference with identity only: it has no fields of its own, both constructors forward to
 * AbstractProxyDto, and it fits wherever a TourPoiDto is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TourPoiProxyDto extends AbstractProxyDto implements TourPoiDto {

    private static final long serialVersionUID = 7114723261023891168L;

    public TourPoiProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourPoiProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
