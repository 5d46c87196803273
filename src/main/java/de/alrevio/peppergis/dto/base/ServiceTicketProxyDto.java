/*
 * Proxy form of a service ticket with no fields of its own. Both constructors pass their arguments
 * straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

// GENERATOR: DtoClass
public class ServiceTicketProxyDto extends AbstractProxyDto implements ServiceTicketDto {


    private static final long serialVersionUID = 2309789224962697452L;


    public ServiceTicketProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceTicketProxyDto(Long replaceId) {
        super(replaceId);
    }

}
