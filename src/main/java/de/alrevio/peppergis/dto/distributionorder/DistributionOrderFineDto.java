/*
 * Empty subtype of Dto, used as the common type for fine entries.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderFineDto extends Dto {
	
}
