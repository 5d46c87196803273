package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

/**
 * Base for deliverer entries that each carry one start time.
 */
public interface DelivererStartTimeBasedModel extends Model{
	public Date getStartTime();
	public void setStartTime(Date value);

}
