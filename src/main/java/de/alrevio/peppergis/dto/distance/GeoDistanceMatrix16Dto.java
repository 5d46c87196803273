/*
 * Adds no methods to Dto and only gives its implementers a distinct subtype.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix16Dto extends Dto {
}
