/*
 * Declares no members and only types service-provider settings relation DTOs as Dto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderServiceProviderSettingsRelationDto extends Dto{

}
