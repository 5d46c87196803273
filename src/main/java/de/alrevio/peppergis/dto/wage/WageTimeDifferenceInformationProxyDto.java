/*
 * Lightweight form of a wage time difference information record that adds no fields to
 * AbstractProxyDto, so it can take the full DTO's place wherever WageTimeDifferenceInformationDto
 * is expected.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class WageTimeDifferenceInformationProxyDto extends AbstractProxyDto implements WageTimeDifferenceInformationDto {

    private static final long serialVersionUID = 5310696877317133162L;

    public WageTimeDifferenceInformationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public WageTimeDifferenceInformationProxyDto(Long replaceId) {
        super(replaceId);
    }

}
