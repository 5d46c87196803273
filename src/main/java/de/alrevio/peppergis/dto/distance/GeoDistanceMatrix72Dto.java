/*
 * Adds no members of its own to those it inherits from Dto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix72Dto  extends Dto {
}
