/*
 * Marker interface with no members, extending Dto, for static delivery tour area locations.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface StaticDeliveryTourAreaLocationDto extends Dto {

}
