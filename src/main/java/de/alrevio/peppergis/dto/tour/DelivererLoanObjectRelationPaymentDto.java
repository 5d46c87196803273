/*
 * Common type for the full and proxy payment DTOs; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererLoanObjectRelationPaymentDto
	extends Dto {}
