/*
 * Marker type with no methods of its own, shared by the full and proxy setup forms.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface LetterFilterPatternSetupDto
		extends Dto {
}
