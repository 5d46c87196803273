/*
 * Common type for deliverer static-choice attribute value DTOs; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererStaticChoiceAttributeValueDto
	extends Dto {}
