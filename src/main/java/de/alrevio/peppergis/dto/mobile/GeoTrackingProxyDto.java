/*
 * Geo-tracking type with no fields of its own, holding only what AbstractProxyDto keeps from its
 * constructor arguments.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoTrackingProxyDto extends AbstractProxyDto implements GeoTrackingDto {

    private static final long serialVersionUID = 8467022037275014227L;

    public GeoTrackingProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public GeoTrackingProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
