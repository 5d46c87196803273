/*
 * Marker type for user background tile DTOs; it adds nothing beyond Dto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.Dto;

public interface UserBackgroundTileDto extends Dto {
}
