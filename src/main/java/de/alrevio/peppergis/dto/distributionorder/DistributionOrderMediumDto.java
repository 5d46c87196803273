/*
 * A method-free type shared by the full and proxy distribution-order medium DTOs.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderMediumDto extends Dto
{

}
