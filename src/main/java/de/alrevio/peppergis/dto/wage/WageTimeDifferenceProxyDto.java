/*
 * Proxy form of a wage time difference that adds no state of its own; both constructors pass their
 * arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class WageTimeDifferenceProxyDto extends AbstractProxyDto implements WageTimeDifferenceDto {

    private static final long serialVersionUID = 6498859060972535351L;

    public WageTimeDifferenceProxyDto(Long id, Long version) {
        super(id, version);
    }

    public WageTimeDifferenceProxyDto(Long replaceId) {
        super(replaceId);
    }

}
