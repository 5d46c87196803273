package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO GeoDistanceMatrix91
 *
 */
public interface GeoDistanceMatrix91Dto extends Dto {
}
