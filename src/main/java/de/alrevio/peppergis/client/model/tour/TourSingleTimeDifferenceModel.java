/*
 * Declares the accessors for one timed entry, on top of Model and CommonSingleTimeDifferenceModel:
 * a start and an end Date, a WorkingTimeType, and the TourTimeDifferenceModel it belongs to.
 * TourSingleTimeDifferenceModelImpl implements it.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.time.CommonSingleTimeDifferenceModel;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public interface TourSingleTimeDifferenceModel extends Model, CommonSingleTimeDifferenceModel {

	public Date getStartTime();
	public void setStartTime(Date startTime);

	public Date getEndTime();
	public void setEndTime(Date endTime);

	public WorkingTimeType getType();
	public void setType(WorkingTimeType type);

	public TourTimeDifferenceModel getTourTimeDifference();
	public void setTourTimeDifference(TourTimeDifferenceModel tourTimeDifference);

}
