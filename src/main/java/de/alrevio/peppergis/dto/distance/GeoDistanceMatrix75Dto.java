/*
 * Marker type that extends Dto with no members, shared by the full and proxy forms.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.Dto;

public interface GeoDistanceMatrix75Dto extends Dto{
	
}
