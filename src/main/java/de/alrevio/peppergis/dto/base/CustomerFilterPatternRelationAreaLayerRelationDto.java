package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerFilterPatternRelationAreaLayerRelation DTOs
 */
public interface CustomerFilterPatternRelationAreaLayerRelationDto extends Dto {

	
}
