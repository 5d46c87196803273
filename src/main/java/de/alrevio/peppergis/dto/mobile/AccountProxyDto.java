/*
 * Account type with no fields of its own. It can stand wherever AccountDto is expected, such as
 * the account field in GeoTrackingFullDto.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AccountProxyDto extends AbstractProxyDto implements AccountDto {

    private static final long serialVersionUID = 5533210962551895551L;

    public AccountProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public AccountProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
