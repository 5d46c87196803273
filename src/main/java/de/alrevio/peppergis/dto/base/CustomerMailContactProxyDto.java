/*
 * Proxy form of a customer mail contact that carries no fields of its own. Both constructors pass
 * their arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

// GENERATOR: DtoClass
public class CustomerMailContactProxyDto extends AbstractProxyDto implements CustomerMailContactDto {


    private static final long serialVersionUID = -2010512940804940541L;


    public CustomerMailContactProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerMailContactProxyDto(Long replaceId) {
        super(replaceId);
    }

}
