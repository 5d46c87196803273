/*
 * Matrix 01 counterpart with no fields of its own. Both constructors only forward their arguments
 * to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix01ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix01Dto {

    private static final long serialVersionUID = -767773961630529527L;

    public GeoDistanceMatrix01ProxyDto(Long id, Long version) {
        super(id, version);
    }

    public GeoDistanceMatrix01ProxyDto(Long replaceId) {
        super(replaceId);
    }
}
