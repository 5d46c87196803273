package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO GeoDistanceMatrix89
 *
 */
public interface GeoDistanceMatrix89Dto extends Dto {
}
