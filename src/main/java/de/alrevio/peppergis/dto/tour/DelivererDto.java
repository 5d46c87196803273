/*
 * Marker type extending Dto that declares no members; other DTOs use it as a field type.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererDto extends Dto {

}
