/*
 * Memberless marker type, implemented by the full and proxy pin DTOs.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaLayerPinDto extends Dto {
}
