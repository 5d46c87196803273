/*
 * Client model contract for a deliverer's working times from a start time: a minute count and a
 * WorkingTimeStatus for each weekday, plus deliverer, editor and history change type. Every method
 * except the deliverer pair restates a method of CommonDelivererWorkingTimesModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererWorkingTimesModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkingTimeStatus;

import java.util.Date;

public interface DelivererWorkingTimesModel extends Model, CommonDelivererWorkingTimesModel {

	@Override
	public Date getStartTime();

	@Override
	public void setStartTime(Date startTime);

	/**
	 * Seven Integer pairs, Monday to Sunday, one per weekday; being Integer, each day's minutes
	 * can be null.
	 */
	@Override
	public Integer getDayMinutesMonday();

	@Override
	public void setDayMinutesMonday(Integer dayMinutesMonday);

	@Override
	public Integer getDayMinutesTuesday();

	@Override
	public void setDayMinutesTuesday(Integer dayMinutesTuesday);

	@Override
	public Integer getDayMinutesWednesday();

	@Override
	public void setDayMinutesWednesday(Integer dayMinutesWednesday);

	@Override
	public Integer getDayMinutesThursday();

	@Override
	public void setDayMinutesThursday(Integer dayMinutesThursday);

	@Override
	public Integer getDayMinutesFriday();

	@Override
	public void setDayMinutesFriday(Integer dayMinutesFriday);

	@Override
	public Integer getDayMinutesSaturday();

	@Override
	public void setDayMinutesSaturday(Integer dayMinutesSaturday);

	@Override
	public Integer getDayMinutesSunday();

	@Override
	public void setDayMinutesSunday(Integer dayMinutesSunday);

	/**
	 * Seven status pairs in the same Monday-to-Sunday order as the minute pairs above.
	 */
	@Override
	public WorkingTimeStatus getStatusMonday();

	@Override
	public void setStatusMonday(WorkingTimeStatus statusMonday);

	@Override
	public WorkingTimeStatus getStatusTuesday();

	@Override
	public void setStatusTuesday(WorkingTimeStatus statusTuesday);

	@Override
	public WorkingTimeStatus getStatusWednesday();

	@Override
	public void setStatusWednesday(WorkingTimeStatus statusWednesday);

	@Override
	public WorkingTimeStatus getStatusThursday();

	@Override
	public void setStatusThursday(WorkingTimeStatus statusThursday);

	@Override
	public WorkingTimeStatus getStatusFriday();

	@Override
	public void setStatusFriday(WorkingTimeStatus statusFriday);

	@Override
	public WorkingTimeStatus getStatusSaturday();

	@Override
	public void setStatusSaturday(WorkingTimeStatus statusSaturday);

	@Override
	public WorkingTimeStatus getStatusSunday();

	@Override
	public void setStatusSunday(WorkingTimeStatus statusSunday);

	public DelivererModel getDeliverer();

	public void setDeliverer(DelivererModel deliverer);

	@Override
	public UserModel getEditor();

	@Override
	public void setEditor(UserModel editor);

	@Override
	public HistoryChangeType getHistoryChangeType();

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType);

}
