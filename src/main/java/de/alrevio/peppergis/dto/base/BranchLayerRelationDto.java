/*
 * Adds no methods to Dto; BranchFullDto and BranchLayerRelationAreaFullDto refer to layer
 * relations through it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface BranchLayerRelationDto extends Dto {

}
