/*
 * Matrix 03 counterpart carrying no entry data. Both constructors simply delegate to
 * AbstractProxyDto's matching constructor.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix03ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix03Dto {

    private static final long serialVersionUID = -7183666920476892618L;

    public GeoDistanceMatrix03ProxyDto(Long id, Long version) {
        super(id, version);
    }

    public GeoDistanceMatrix03ProxyDto(Long replaceId) {
        super(replaceId);
    }
}
