/*
 * Common type for deliverer relative-communication DTOs; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererRelativeCommunicationDto
	extends Dto {}
