/*
 * Adds no methods to Dto; it lets a field hold either the full or the proxy form of this relation.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface AreaPoiRelationTourIdentifierDto extends Dto {

}
