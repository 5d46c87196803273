/*
 * Marker type with no methods of its own, shared by the full and proxy forms of this relation.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface PoiFilterPatternRelationAreaLayerRelationDto
		extends Dto {
}
