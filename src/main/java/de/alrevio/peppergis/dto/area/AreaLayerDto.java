/*
 * Memberless marker type for area layers, implemented by AreaLayerProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaLayerDto extends Dto {
}
