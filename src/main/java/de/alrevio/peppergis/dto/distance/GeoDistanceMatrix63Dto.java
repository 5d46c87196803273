package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker type shared by the full and proxy forms of a geo distance matrix 63.
 */
public interface GeoDistanceMatrix63Dto extends Dto {
}
