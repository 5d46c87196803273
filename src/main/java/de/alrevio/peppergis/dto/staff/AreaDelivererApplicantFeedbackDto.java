/*
 * Common type implemented by both the full and proxy feedback DTOs.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererApplicantFeedbackDto extends Dto {

}
