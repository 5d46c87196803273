/*
 * Empty subtype of Dto, used as the field type for distribution order references.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderDto extends Dto {
	
}
