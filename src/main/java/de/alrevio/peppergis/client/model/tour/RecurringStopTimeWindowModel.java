/*
 * Declares a recurring stop's time window: a nullable Integer start and end, plus a back reference
 * to the RecurringStopModel whose time window collection holds it.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;

public interface RecurringStopTimeWindowModel extends Model {
	
	public abstract Integer getStartTime();
	public abstract void setStartTime(final Integer startTime);
	
	public abstract Integer getEndTime();
	public abstract void setEndTime(final Integer endTime);
	
	public abstract RecurringStopModel getRecurringStop();
	public abstract void setRecurringStop(RecurringStopModel recurringStop);

}
