/*
 * Accessors for a deliverer's holiday settings entry: a yearly holiday count and a wage holiday
 * set, with start-time and change-history behaviour inherited.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;

public interface CommonDelivererHolidaySettingsModel extends StartTimeBasedModel, ChangeHistoryModel {
	Integer getHolidaysPerYear();
	WageHolidaySetModel getHolidaySet();

	void setHolidaysPerYear(Integer numHolidays);
	void setHolidaySet(WageHolidaySetModel set);

}
