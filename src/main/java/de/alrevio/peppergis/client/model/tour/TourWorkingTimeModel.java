/*
 * Interface for a client model of one working time span of a tour: start and end time, a
 * WorkingTimeType and the owning tour, on top of Model and CommonWorkingTimeModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.time.CommonWorkingTimeModel;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public interface TourWorkingTimeModel extends Model , CommonWorkingTimeModel{
	public Date getStartTime();
	
	public void setStartTime(Date startTime);

	public Date getEndTime();

	public void setEndTime(Date endTime);

	public WorkingTimeType getType();
	
	public void setType(WorkingTimeType type);
	
	public TourModel getTour();

	public void setTour(TourModel tour);

}
