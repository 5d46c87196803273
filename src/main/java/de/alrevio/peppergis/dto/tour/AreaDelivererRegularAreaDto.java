/*
 * Marker type shared by the full and proxy regular-area DTOs.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererRegularAreaDto extends Dto {
}
