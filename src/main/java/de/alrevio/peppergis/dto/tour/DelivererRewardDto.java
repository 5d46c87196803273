/*
 * Common type for the full and proxy deliverer-reward DTOs; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererRewardDto
	extends Dto {}
