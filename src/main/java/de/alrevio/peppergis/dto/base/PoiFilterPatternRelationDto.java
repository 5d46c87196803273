package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * Common interface for all DTOs which are representing the same domain
 * object/entity.
 * 
 */
public interface PoiFilterPatternRelationDto extends Dto {
}
