/*
 * Marker type with no methods of its own, shared by the Poi filter pattern parameter forms.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface PoiFilterPatternParameterDto
		extends Dto {
}
