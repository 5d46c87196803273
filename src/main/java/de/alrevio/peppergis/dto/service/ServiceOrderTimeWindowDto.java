/*
 * Empty marker over Dto, the element type of ServiceOrderFullDto timeWindows.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceOrderTimeWindowDto extends Dto {
   
}
