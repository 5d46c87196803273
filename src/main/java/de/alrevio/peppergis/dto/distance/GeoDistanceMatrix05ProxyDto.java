/*
 * Matrix 05 counterpart that declares no fields. Each constructor forwards its arguments unchanged
 * to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix05ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix05Dto {

    private static final long serialVersionUID = 1906223281546395041L;

    public GeoDistanceMatrix05ProxyDto(Long id, Long version) {
        super(id, version);
    }

    public GeoDistanceMatrix05ProxyDto(Long replaceId) {
        super(replaceId);
    }
}
