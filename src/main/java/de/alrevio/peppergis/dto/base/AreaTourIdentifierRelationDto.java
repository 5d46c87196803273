/*
 * Adds no methods to Dto; AreaPoiRelationTourIdentifierFullDto holds an array of this type.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface AreaTourIdentifierRelationDto extends Dto {

}
