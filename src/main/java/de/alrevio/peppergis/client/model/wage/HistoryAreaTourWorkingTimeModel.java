/*
 * Declares a working-time entry with start and end Dates, a WorkingTimeType and a
 * HistoryAreaTourModel reference, and extends both Model and CommonWorkingTimeModel.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.time.CommonWorkingTimeModel;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public interface HistoryAreaTourWorkingTimeModel extends Model, CommonWorkingTimeModel {
	Date getStartTime();
	void setStartTime(Date startTime);
	Date getEndTime();
	void setEndTime(Date endTime);
	WorkingTimeType getType();
	void setType(WorkingTimeType type);
	HistoryAreaTourModel getHistoryAreaTour();
	void setHistoryAreaTour(HistoryAreaTourModel historyAreaTourModel);
}
