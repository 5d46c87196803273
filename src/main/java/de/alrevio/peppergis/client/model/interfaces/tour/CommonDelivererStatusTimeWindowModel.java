package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.DelivererStatus;

import java.util.Date;

/**
 * Status over a window with its own start and end, unlike the start-time-only models.
 */
public interface CommonDelivererStatusTimeWindowModel extends Model{

	void setStatus(DelivererStatus status);
	void setStartTime(Date startTime);
	void setEndTime(Date endTime);
	
	Date getStartTime();
	Date getEndTime();
	DelivererStatus getStatus();
	
}
