/*
 * Memberless marker type for descriptor references, implemented by
 * AreaAttributeValueDescriptorProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaAttributeValueDescriptorDto extends Dto {
}
