package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

/**
 * A time window from a start to an end time.
 */
public interface BasicTimeWindowModel extends Model {

	Date getStartTime();

	void setStartTime(Date startTime);

	Date getEndTime();

	void setEndTime(Date endTime);

}
