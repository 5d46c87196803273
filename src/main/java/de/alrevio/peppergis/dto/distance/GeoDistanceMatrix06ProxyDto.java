/*
 * Matrix 06 counterpart without entry fields. Both constructors just call AbstractProxyDto with
 * the same arguments.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix06ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix06Dto {

    private static final long serialVersionUID = 1746135925690149871L;

    public GeoDistanceMatrix06ProxyDto(Long id, Long version) {
        super(id, version);
    }

    public GeoDistanceMatrix06ProxyDto(Long replaceId) {
        super(replaceId);
    }
}
