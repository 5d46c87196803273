/*
 * Common type for the full and proxy relation filter DTOs; declares no members.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceTicketStopRelationFilterDto extends Dto {

}
