/*
 * Matrix 04 counterpart with no entry fields. The constructors only pass id/version or replaceId
 * up to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix04ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix04Dto {

    private static final long serialVersionUID = -586888673396572139L;

    public GeoDistanceMatrix04ProxyDto(Long id, Long version) {
        super(id, version);
    }

    public GeoDistanceMatrix04ProxyDto(Long replaceId) {
        super(replaceId);
    }
}
