/*
 * Client-side model interface for a deliverer's holiday settings: start time, holidays per year,
 * holiday set, deliverer, editor and change type. Most accessors override the shared common
 * interface with client model types.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface DelivererHolidaySettingsModel extends Model, CommonDelivererHolidaySettingsModel {

	@Override 
    Date getStartTime();
	@Override 
    void setStartTime(Date startTime);    

	@Override 
    Integer getHolidaysPerYear();
	@Override 
    void setHolidaysPerYear(Integer holidaysPerYear);    

	@Override 
    WageHolidaySetModel getHolidaySet();
	@Override 
    void setHolidaySet(WageHolidaySetModel holidaySet);    

    DelivererModel getDeliverer();
    void setDeliverer(DelivererModel deliverer);    

	@Override 
    UserModel getEditor();
	@Override 
    void setEditor(UserModel editor);    

	@Override 
    HistoryChangeType getHistoryChangeType();
	@Override 
    void setHistoryChangeType(HistoryChangeType historyChangeType);    

}
