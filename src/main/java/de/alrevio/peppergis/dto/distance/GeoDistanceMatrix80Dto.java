/*
 * Marker type that extends Dto and declares no members of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix80Dto extends Dto{
	
}
