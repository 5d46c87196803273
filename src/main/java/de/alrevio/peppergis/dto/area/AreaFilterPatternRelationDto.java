package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

/**
 *  VO containing information about view filter values to configure the view renderer.
 * @see AreaFilterPatternSetupDto
 *
 */
public interface AreaFilterPatternRelationDto extends Dto {
}
