/*
 * Empty subtype of Dto; TourDifficultyLevelProxyDto implements it.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TourDifficultyLevelDto extends Dto {}
