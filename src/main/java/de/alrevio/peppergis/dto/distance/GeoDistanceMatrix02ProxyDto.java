/*
 * Matrix 02 counterpart that holds nothing beyond what AbstractProxyDto keeps. Its two
 * constructors forward id/version or replaceId unchanged.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix02ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix02Dto {

    private static final long serialVersionUID = 2988524192032874539L;

    public GeoDistanceMatrix02ProxyDto(Long id, Long version) {
        super(id, version);
    }

    public GeoDistanceMatrix02ProxyDto(Long replaceId) {
        super(replaceId);
    }
}
