/*
 * Marker type for both DTO forms below; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderAutoPriceChangeDto extends Dto  {

}
