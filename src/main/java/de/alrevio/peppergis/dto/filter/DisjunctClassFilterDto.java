/*
 * Common type for full and proxy disjunct class filter DTOs, adding no members.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.Dto;

public interface DisjunctClassFilterDto extends Dto
{

}
