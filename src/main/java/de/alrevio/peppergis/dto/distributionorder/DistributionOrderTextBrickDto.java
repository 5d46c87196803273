/*
 * Declares no members and only types text-brick DTOs as Dto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderTextBrickDto extends Dto{

}
