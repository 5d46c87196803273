/*
 * Common type for the full and proxy max-value-set DTOs; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererMaxValueSetDto
	extends Dto {}
