/*
 * Common type for the full and proxy area filter DTOs, adding no members.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.Dto;

public interface AreaFilterDto extends Dto
{

}
