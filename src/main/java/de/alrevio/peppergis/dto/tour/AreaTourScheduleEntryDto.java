package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Info by the administrator or the deliverer that describes the schedule entry (e.g. agreement for the date, disagreement
 * to the date, a reason why the deliverer can't do the area tour).
 */
public interface AreaTourScheduleEntryDto extends Dto
{

}
