/*
 * Adds no members to Dto; the full and proxy variants implement it.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix66Dto  extends Dto {
}
