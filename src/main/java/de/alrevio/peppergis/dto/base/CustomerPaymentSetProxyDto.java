/*
 * Declares no fields, only constructors forwarding id and version or replaceId to
 * AbstractProxyDto; shares the CustomerPaymentSetDto type with CustomerPaymentSetFullDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerPaymentSetProxyDto extends AbstractProxyDto implements CustomerPaymentSetDto {

    private static final long serialVersionUID = 4198576898053344810L;


    public CustomerPaymentSetProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerPaymentSetProxyDto(Long replaceId) {
        super(replaceId);
    }
}
