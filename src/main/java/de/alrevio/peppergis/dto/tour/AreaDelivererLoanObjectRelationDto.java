/*
 * Memberless marker type for loan object relation DTOs such as
 * AreaDelivererLoanObjectRelationFullDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererLoanObjectRelationDto extends Dto
{
}
