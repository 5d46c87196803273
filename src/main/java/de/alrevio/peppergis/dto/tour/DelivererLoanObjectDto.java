package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for the deliverer loan object DTO
 */
public interface DelivererLoanObjectDto extends Dto {

}
