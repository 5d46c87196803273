/*
 * Memberless marker type, implemented by the full and proxy counts-proviso DTOs.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaCountsProvisoDto extends Dto {
}
