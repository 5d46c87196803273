/*
 * Marker interface letting full and proxy holiday-settings objects share one type.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererHolidaySettingsDto extends Dto {

}
