/*
 * Memberless marker type letting holiday settings be held in full or proxy form.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererHolidaySettingsDto extends Dto {

}
