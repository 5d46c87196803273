/*
 * A Dto subtype with no members, used as the stop element type.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface StopDto
  extends Dto
{}
