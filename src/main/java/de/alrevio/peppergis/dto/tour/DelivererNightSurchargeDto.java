/*
 * Common type for night-surcharge DTOs; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererNightSurchargeDto
	extends Dto {}
