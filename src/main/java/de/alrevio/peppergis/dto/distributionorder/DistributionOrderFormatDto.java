/*
 * Shared type of the full and proxy format classes, used wherever formats are referenced.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderFormatDto extends Dto {

}
