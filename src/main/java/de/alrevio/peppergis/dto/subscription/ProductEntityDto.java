/*
 * Product entity DTO type, implemented by ProductEntityProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

public interface ProductEntityDto extends Dto {
	
	
}
