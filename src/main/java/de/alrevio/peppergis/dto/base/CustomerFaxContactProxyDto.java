/*
 * Proxy form of a customer fax contact that carries no fields of its own. Both constructors pass
 * their arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

// GENERATOR: DtoClass
public class CustomerFaxContactProxyDto extends AbstractProxyDto implements CustomerFaxContactDto {


    private static final long serialVersionUID = -6643499891805551047L;


    public CustomerFaxContactProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerFaxContactProxyDto(Long replaceId) {
        super(replaceId);
    }

}
