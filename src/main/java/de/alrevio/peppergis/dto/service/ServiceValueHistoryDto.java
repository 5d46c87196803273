/*
 * Member-less marker extending Dto, shared by the history full and proxy classes.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceValueHistoryDto extends Dto {
}
