/*
 * Common type for customer filter DTOs, implemented by CustomerFilterProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.Dto;

public interface CustomerFilterDto extends Dto
{

}
