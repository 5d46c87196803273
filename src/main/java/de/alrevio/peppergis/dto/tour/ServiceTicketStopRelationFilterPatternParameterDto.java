/*
 * Common type for the full and proxy pattern parameter DTOs.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceTicketStopRelationFilterPatternParameterDto extends Dto {

}
