/*
 * Adds no methods to Dto; the Full and Proxy classes below both implement it.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix12Dto extends Dto {
}
