package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO GeoDistanceMatrix94
 *
 */
public interface GeoDistanceMatrix94Dto extends Dto {
}
