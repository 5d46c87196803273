package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO GeoDistanceMatrix96
 *
 */
public interface GeoDistanceMatrix96Dto extends Dto {
}
