/*
 * Empty marker over Dto, used as the element type of ServiceFullDto customers.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceCustomerRelationDto extends Dto {
   
}
