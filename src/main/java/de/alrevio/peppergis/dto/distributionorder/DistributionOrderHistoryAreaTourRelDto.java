/*
 * Shared type of the full and proxy links between an order and a history area tour.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderHistoryAreaTourRelDto extends Dto {

}
