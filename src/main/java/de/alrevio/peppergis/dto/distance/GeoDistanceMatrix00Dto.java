/*
 * Empty subtype of Dto, implemented by both the full and proxy matrix 00 DTOs.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix00Dto extends Dto {
}
