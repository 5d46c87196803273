/*
 * Memberless type linking a filter pattern setup to an area layer.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface ParcelFilterPatternRelationAreaLayerRelationDto extends Dto {

}
