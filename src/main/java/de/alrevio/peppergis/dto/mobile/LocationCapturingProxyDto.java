/*
 * Location-capturing type with no fields of its own. Both constructors just pass the id and
 * version, or the replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class LocationCapturingProxyDto extends AbstractProxyDto implements LocationCapturingDto {

    private static final long serialVersionUID = 8894125958900305382L;

    public LocationCapturingProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public LocationCapturingProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
