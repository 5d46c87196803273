/*
 * Adds no methods to Dto; BranchFullDto keeps its postcode relations as an array of this type.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface BranchPostcodeRelationDto extends Dto {

}
