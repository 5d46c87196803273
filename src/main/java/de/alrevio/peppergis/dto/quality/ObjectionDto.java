/*
 * Marker type shared by ObjectionFullDto and ObjectionProxyDto, so references accept either.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.Dto;

public interface ObjectionDto extends Dto {
	
} /* ENDCLASS */
