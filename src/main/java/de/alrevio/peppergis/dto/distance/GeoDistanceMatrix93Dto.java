package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO GeoDistanceMatrix93
 *
 */
public interface GeoDistanceMatrix93Dto extends Dto {
}
