/*
 * RecurringServiceValueDto implementation holding identity only; its constructors pass either an
 * id with a version or a single replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class RecurringServiceValueProxyDto extends AbstractProxyDto
        implements
        de.alrevio.peppergis.dto.tour.RecurringServiceValueDto {

    private static final long serialVersionUID = 5824341766418400331L;
    public RecurringServiceValueProxyDto(Long id, Long version) {
        super(id, version);
    }

    public RecurringServiceValueProxyDto(Long replaceId) {
        super(replaceId);
    }

}
