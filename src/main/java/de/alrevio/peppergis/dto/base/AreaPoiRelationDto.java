/*
 * Adds no methods to Dto; fields typed with it can hold AreaPoiRelationProxyDto or another
 * implementer.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface AreaPoiRelationDto extends Dto {

}
