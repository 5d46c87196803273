package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker type shared by the full and proxy forms of a geo distance matrix 19.
 */
public interface GeoDistanceMatrix19Dto extends Dto {
}
