/*
 * Proxy form of an external location with no fields of its own. Both constructors pass their
 * arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

// GENERATOR: DtoClass
public class ExternalLocationProxyDto extends AbstractProxyDto implements ExternalLocationDto {


    private static final long serialVersionUID = 2695089935471117453L;


    public ExternalLocationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ExternalLocationProxyDto(Long replaceId) {
        super(replaceId);
    }

}
