/*
 * Proxy form of a customer phone contact that carries no fields of its own. Both constructors pass
 * their arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

// GENERATOR: DtoClass
public class CustomerPhoneContactProxyDto extends AbstractProxyDto implements CustomerPhoneContactDto {


    private static final long serialVersionUID = 8340580138686901849L;


    public CustomerPhoneContactProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerPhoneContactProxyDto(Long replaceId) {
        super(replaceId);
    }

}
