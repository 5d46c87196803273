/*
 * An empty Dto subtype used to type service value objects.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceValueDto
  extends Dto
{}
