/*
 * Counterpart of the matrix 00 full DTO with no entry data. Both constructors pass their arguments
 * to AbstractProxyDto, and it declares no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix00ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix00Dto {

    private static final long serialVersionUID = 2950235008277354323L;

    public GeoDistanceMatrix00ProxyDto(Long id, Long version) {
        super(id, version);
    }

    public GeoDistanceMatrix00ProxyDto(Long replaceId) {
        super(replaceId);
    }
}
