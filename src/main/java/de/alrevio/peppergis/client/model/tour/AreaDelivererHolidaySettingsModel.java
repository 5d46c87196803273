/*
 * Contract for a deliverer's holiday settings model: start time, holidays per year, holiday set,
 * editor and history change type come from CommonDelivererHolidaySettingsModel and are redeclared
 * here. The link to the owning area deliverer exists only on this interface.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface AreaDelivererHolidaySettingsModel extends Model, CommonDelivererHolidaySettingsModel {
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

    AreaDelivererModel getAreaDeliverer();

    void setAreaDeliverer(AreaDelivererModel areaDeliverer);

    @Override
    UserModel getEditor();

    @Override
    void setEditor(UserModel editor);

    @Override
    HistoryChangeType getHistoryChangeType();

    @Override
    void setHistoryChangeType(HistoryChangeType historyChangeType);

}
