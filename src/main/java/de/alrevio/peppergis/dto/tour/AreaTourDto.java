package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * An area tour represents a delivery route for all deliverers to serve service every relevant single objects of an area.
 */
public interface AreaTourDto extends Dto
{

}
