/*
 * Marker type for user property DTOs; it adds nothing beyond Dto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.Dto;

public interface UserPropertyDto extends Dto {
}
