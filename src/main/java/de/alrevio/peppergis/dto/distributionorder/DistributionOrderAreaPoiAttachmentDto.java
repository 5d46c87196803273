/*
 * Empty marker extending Dto; the matching proxy class implements it.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderAreaPoiAttachmentDto extends Dto {
}
