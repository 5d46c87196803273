/*
 * Common type implemented by both the full and proxy attribute-entry DTOs.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererApplicantFeedbackAttributeEntryDto extends Dto {

}
