/*
 * Member-free Dto subtype, implemented here by RecurringServiceValueProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

public interface RecurringServiceValueDto
        extends
        de.alrevio.peppergis.dto.Dto {

}
