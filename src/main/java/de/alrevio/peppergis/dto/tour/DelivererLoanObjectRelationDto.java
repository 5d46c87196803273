/*
 * Method-less marker, the element type for loan-object relation arrays.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererLoanObjectRelationDto extends Dto {

}
