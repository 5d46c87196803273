/*
 * Marker type with no methods of its own, shared by the full and proxy relation forms.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface LetterFilterPatternRelationDto
		extends Dto {
}
