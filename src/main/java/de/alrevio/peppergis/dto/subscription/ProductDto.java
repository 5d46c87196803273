/*
 * Product DTO type, implemented by ProductFullDto and ProductProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

public interface ProductDto extends Dto {


}
