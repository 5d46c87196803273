/*
 * Common type for deliverer status attachment DTOs; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererStatusAttachmentDto
	extends Dto {}
