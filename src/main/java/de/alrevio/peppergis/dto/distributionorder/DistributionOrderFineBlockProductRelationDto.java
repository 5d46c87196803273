/*
 * Empty subtype of Dto, used as the common type for fine block to product relations.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderFineBlockProductRelationDto extends Dto {
	
}
