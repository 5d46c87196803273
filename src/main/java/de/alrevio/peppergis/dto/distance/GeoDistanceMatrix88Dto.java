package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker interface for Data Transfer Objects for entity class GeoDistanceMatrix
 */
public interface GeoDistanceMatrix88Dto extends Dto {

}
