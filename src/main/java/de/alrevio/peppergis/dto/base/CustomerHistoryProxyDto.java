/*
 * Declares no fields, only constructors forwarding id and version or replaceId to
 * AbstractProxyDto; shares the CustomerHistoryDto type with CustomerHistoryFullDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerHistoryProxyDto extends AbstractProxyDto implements CustomerHistoryDto {

    private static final long serialVersionUID = 1045508862049339669L;


    public CustomerHistoryProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerHistoryProxyDto(Long replaceId) {
        super(replaceId);
    }
}
