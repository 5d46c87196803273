/*
 * Proxy form of a location with no fields of its own. Both constructors pass their arguments to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

// GENERATOR: DtoClass
public class LocationProxyDto extends AbstractProxyDto implements LocationDto {


    private static final long serialVersionUID = -9114075427334007052L;


    public LocationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public LocationProxyDto(Long replaceId) {
        super(replaceId);
    }

}
