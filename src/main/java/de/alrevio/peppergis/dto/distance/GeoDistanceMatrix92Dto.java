package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO GeoDistanceMatrix92
 *
 */
public interface GeoDistanceMatrix92Dto extends Dto {
}
