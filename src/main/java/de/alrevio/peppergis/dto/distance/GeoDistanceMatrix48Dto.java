/*
 * Marker interface that extends Dto without adding members.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix48Dto extends Dto {

}
