/*
 * Adds no methods to Dto; BranchLayerRelationFullDto keeps an array of this type.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface BranchLayerRelationAreaDto extends Dto {

}
