/*
 * Empty marker over Dto, the element type of ServiceOrderFullDto historys.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceOrderHistoryDto extends Dto {
   
}
