/*
 * Memberless marker type for setup-to-layer links, implemented by both the full and the proxy link
 * DTOs.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaFilterPatternRelationAreaLayerRelationDto extends Dto {
}
