/*
 * Adds no fields to AbstractProxyDto, only forwarding constructors; as a CustomerDto it can fill
 * the customer fields of the full DTOs.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerProxyDto extends AbstractProxyDto implements CustomerDto {

    private static final long serialVersionUID = 853377331770968636L;


    public CustomerProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerProxyDto(Long replaceId) {
        super(replaceId);
    }
}
