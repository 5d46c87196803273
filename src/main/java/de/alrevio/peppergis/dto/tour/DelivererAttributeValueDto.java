/*
 * Marker type extending Dto; it declares no members of its own.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererAttributeValueDto extends Dto {

}
