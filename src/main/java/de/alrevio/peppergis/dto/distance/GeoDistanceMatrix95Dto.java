package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO GeoDistanceMatrix95
 *
 */
public interface GeoDistanceMatrix95Dto extends Dto {
}
