/*
 * Memberless marker type for attribute values, implemented by AreaAttributeValueProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaAttributeValueDto extends Dto {
}
