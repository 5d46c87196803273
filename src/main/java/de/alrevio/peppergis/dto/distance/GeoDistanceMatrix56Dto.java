/*
 * Empty subtype of Dto that declares no methods of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix56Dto extends Dto {

}
