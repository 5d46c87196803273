/*
 * Empty subtype of Dto, used as the type for fine block references.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderFineBlockDto extends Dto {
	
}
