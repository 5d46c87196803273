/*
 * Memberless marker type used as the element type of the loan object relation payments array.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererLoanObjectRelationPaymentDto extends Dto
{
}
