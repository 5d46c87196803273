/*
 * Declares no fields, only constructors forwarding id and version or replaceId to
 * AbstractProxyDto, and shares the CustomerLocationRelationHistoryDto type with the full history
 * class.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerLocationRelationHistoryProxyDto extends AbstractProxyDto implements CustomerLocationRelationHistoryDto {

    private static final long serialVersionUID = -1149737628351868205L;


    public CustomerLocationRelationHistoryProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerLocationRelationHistoryProxyDto(Long replaceId) {
        super(replaceId);
    }
}
