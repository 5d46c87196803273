/*
 * Shared type of the entries held in an order's individualFines array.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderIndividualFineDto extends Dto {

}
