/*
 * Memberless marker type extending Dto, declaring no methods of its own.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaLayerTextBrickRelationDto extends Dto {
}
