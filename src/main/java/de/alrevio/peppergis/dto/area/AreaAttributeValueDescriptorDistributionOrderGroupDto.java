/*
 * Memberless marker type, implemented by the full and proxy group DTOs.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaAttributeValueDescriptorDistributionOrderGroupDto extends Dto {
}
