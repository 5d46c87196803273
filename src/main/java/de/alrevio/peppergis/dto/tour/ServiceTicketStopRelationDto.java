/*
 * Common type for the full stop relation DTO; declares no members.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceTicketStopRelationDto extends Dto {

}
