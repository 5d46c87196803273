/*
 * Empty marker interface; SpecialAppearanceFullDto and WageHolidaySetFullDto reference special
 * holidays through it.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface SpecialWageHolidayDto extends Dto
{
}
