/*
 * Common type for the full and proxy pattern setup DTOs.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceTicketStopRelationFilterPatternSetupDto extends Dto {

}
