package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO GeoDistanceMatrix90
 *
 */
public interface GeoDistanceMatrix90Dto extends Dto {
}
