package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerFilterPatternRelation DTOs
 */
public interface CustomerFilterPatternRelationDto extends Dto {

	
}
