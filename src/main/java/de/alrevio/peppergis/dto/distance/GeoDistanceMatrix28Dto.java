/*
 * Empty Dto subtype shared by the matching full and proxy classes.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix28Dto extends Dto{

}
