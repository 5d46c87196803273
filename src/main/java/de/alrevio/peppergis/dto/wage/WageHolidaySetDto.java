/*
 * Empty marker interface shared by WageHolidaySetFullDto and WageHolidaySetProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface WageHolidaySetDto extends Dto
{
}
