/*
 * Marker type for user DTOs; it adds nothing beyond Dto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.Dto;

public interface UserDto extends Dto {
}
