/*
 * Declares the client model contract for a deliverer's weekly working-time record. For every
 * weekday it pairs a minutes value with a WorkingTimeStatus, alongside a start time, the area
 * deliverer the record belongs to, the editing user and a history change type. It extends the base
 * model contract and a shared deliverer working-times contract.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererWorkingTimesModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkingTimeStatus;

import java.util.Date;

public interface AreaDelivererWorkingTimesModel extends Model, CommonDelivererWorkingTimesModel {

    /**
     * The start time is a java.util.Date, which is mutable, so a caller that changes a returned
     * Date changes the value it holds.
     */
    Date getStartTime();

    void setStartTime(Date startTime);

    /**
     * Seven minutes accessors follow, one per weekday from Monday to Sunday, each a boxed Integer
     * that can be null.
     */
    Integer getDayMinutesMonday();

    void setDayMinutesMonday(Integer dayMinutesMonday);

    Integer getDayMinutesTuesday();

    void setDayMinutesTuesday(Integer dayMinutesTuesday);

    Integer getDayMinutesWednesday();

    void setDayMinutesWednesday(Integer dayMinutesWednesday);

    Integer getDayMinutesThursday();

    void setDayMinutesThursday(Integer dayMinutesThursday);

    Integer getDayMinutesFriday();

    void setDayMinutesFriday(Integer dayMinutesFriday);

    Integer getDayMinutesSaturday();

    void setDayMinutesSaturday(Integer dayMinutesSaturday);

    Integer getDayMinutesSunday();

    void setDayMinutesSunday(Integer dayMinutesSunday);

    /**
     * Status accessors use the same Monday to Sunday order as the minutes accessors, so each
     * weekday has one minutes value and one status.
     */
    WorkingTimeStatus getStatusMonday();

    void setStatusMonday(WorkingTimeStatus statusMonday);

    WorkingTimeStatus getStatusTuesday();

    void setStatusTuesday(WorkingTimeStatus statusTuesday);

    WorkingTimeStatus getStatusWednesday();

    void setStatusWednesday(WorkingTimeStatus statusWednesday);

    WorkingTimeStatus getStatusThursday();

    void setStatusThursday(WorkingTimeStatus statusThursday);

    WorkingTimeStatus getStatusFriday();

    void setStatusFriday(WorkingTimeStatus statusFriday);

    WorkingTimeStatus getStatusSaturday();

    void setStatusSaturday(WorkingTimeStatus statusSaturday);

    WorkingTimeStatus getStatusSunday();

    void setStatusSunday(WorkingTimeStatus statusSunday);

    /**
     * Links the record to its area deliverer model.
     */
    AreaDelivererModel getAreaDeliverer();

    void setAreaDeliverer(AreaDelivererModel areaDeliverer);

    UserModel getEditor();

    void setEditor(UserModel editor);

    HistoryChangeType getHistoryChangeType();

    void setHistoryChangeType(HistoryChangeType historyChangeType);

}
