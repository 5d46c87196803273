/*
 * Identity-only reference for a tour POI service value: it declares no fields, and each
 * constructor forwards its arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TourPoiServiceValueProxyDto extends AbstractProxyDto implements TourPoiServiceValueDto {

    private static final long serialVersionUID = -5252749617205305889L;

    public TourPoiServiceValueProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourPoiServiceValueProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
