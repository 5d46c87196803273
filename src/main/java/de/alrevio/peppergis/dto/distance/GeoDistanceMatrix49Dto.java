/*
 * Empty subtype of Dto shared by the matrix-49 full and proxy classes.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix49Dto extends Dto {

}
