/*
 * Weekly working-time pattern of a deliverer: for each weekday from Monday to Sunday, a minutes
 * value and a WorkingTimeStatus, each of which can be read and written separately. Start-time and
 * change-history behaviour is inherited.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.type.WorkingTimeStatus;

public interface CommonDelivererWorkingTimesModel extends StartTimeBasedModel, ChangeHistoryModel {

	/**
	 * Each weekday has its own method rather than an indexed accessor, so a caller that selects by
	 * day of the week must dispatch across all seven names.
	 */
	Integer getDayMinutesMonday();
	Integer getDayMinutesTuesday();
	Integer getDayMinutesWednesday();
	Integer getDayMinutesThursday();
	Integer getDayMinutesFriday();
	Integer getDayMinutesSaturday();
	Integer getDayMinutesSunday();
	
	void setDayMinutesMonday(Integer value);
	void setDayMinutesTuesday(Integer value);
	void setDayMinutesWednesday(Integer value);
	void setDayMinutesThursday(Integer value);
	void setDayMinutesFriday(Integer value);
	void setDayMinutesSaturday(Integer value);
	void setDayMinutesSunday(Integer value);

	/**
	 * Status and minutes for the same day are independent properties; nothing here ties a status
	 * value to a minutes value.
	 */
	WorkingTimeStatus getStatusMonday();
	void setStatusMonday(WorkingTimeStatus value);

	WorkingTimeStatus getStatusTuesday();
	void setStatusTuesday(WorkingTimeStatus value);

	WorkingTimeStatus getStatusWednesday();
	void setStatusWednesday(WorkingTimeStatus value);

	WorkingTimeStatus getStatusThursday();
	void setStatusThursday(WorkingTimeStatus value);

	WorkingTimeStatus getStatusFriday();
	void setStatusFriday(WorkingTimeStatus value);

	WorkingTimeStatus getStatusSaturday();
	void setStatusSaturday(WorkingTimeStatus value);

	WorkingTimeStatus getStatusSunday();
	void setStatusSunday(WorkingTimeStatus value);



}
