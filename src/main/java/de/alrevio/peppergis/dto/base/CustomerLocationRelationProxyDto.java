/*
 * Declares no fields, only constructors forwarding id and version or replaceId to
 * AbstractProxyDto, and shares the CustomerLocationRelationDto type with
 * CustomerLocationRelationFullDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerLocationRelationProxyDto extends AbstractProxyDto implements CustomerLocationRelationDto {

    private static final long serialVersionUID = 1837036048916440756L;


    public CustomerLocationRelationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerLocationRelationProxyDto(Long replaceId) {
        super(replaceId);
    }
}
