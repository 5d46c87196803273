package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Represents the difficulty level of an area tour.
 */
public interface AreaTourDifficultyLevelDto extends Dto
{

}
