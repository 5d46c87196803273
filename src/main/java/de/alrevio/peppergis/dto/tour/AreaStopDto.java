package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Represents a stop for the service along an area tour.
 */
public interface AreaStopDto extends Dto
{

}
