/*
 * Empty subtype of Dto that declares no methods of its own.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TourDto extends Dto {}
