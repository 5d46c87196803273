/*
 * A method-free type shared by the full and proxy format-medium relation DTOs.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderFormatMediumRelationDto extends Dto
{

}
