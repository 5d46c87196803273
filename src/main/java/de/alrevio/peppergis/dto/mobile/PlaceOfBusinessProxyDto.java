/*
 * Place-of-business type with no fields of its own. Both constructors hand their arguments to
 * AbstractProxyDto unchanged.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class PlaceOfBusinessProxyDto extends AbstractProxyDto implements PlaceOfBusinessDto {

    private static final long serialVersionUID = -5761513487068178064L;

    public PlaceOfBusinessProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public PlaceOfBusinessProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
