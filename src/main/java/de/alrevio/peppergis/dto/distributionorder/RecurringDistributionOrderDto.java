package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

/**
 * Declares no members and only types recurring-order DTOs as Dto.
 */
public interface RecurringDistributionOrderDto extends Dto{

}
