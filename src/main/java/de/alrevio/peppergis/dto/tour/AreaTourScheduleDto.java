package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * The area tour schedule contains all important information about a particular deliverer at a particular date for
 * working in a particular area tour.
 */
public interface AreaTourScheduleDto extends Dto
{

}
