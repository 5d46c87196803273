/*
 * Account-hit type that adds no fields, holding only what AbstractProxyDto keeps from the id and
 * version, or the replaceId, passed to its constructors.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AccountHitProxyDto extends AbstractProxyDto implements AccountHitDto {

    private static final long serialVersionUID = 8864875675144867584L;

    public AccountHitProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public AccountHitProxyDto(final Long replaceId) {
        super(replaceId);
    }
}
