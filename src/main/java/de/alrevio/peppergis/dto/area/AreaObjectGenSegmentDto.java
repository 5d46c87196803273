/*
 * Memberless Dto subtype used as the type of the segment link in AreaObjectGenInfoFullDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaObjectGenSegmentDto extends Dto {

}
