/*
 * Marker interface; it extends Dto and declares no methods.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix47Dto extends Dto {

}
