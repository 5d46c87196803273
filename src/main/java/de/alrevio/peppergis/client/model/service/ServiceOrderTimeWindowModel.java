/*
 * Declares a service order's time window as a Model with four values: start and end as Date, week
 * days as a String, and a TimeWindowType. It also has a link back to a ServiceOrderModel, the type
 * that holds time windows in its own collection.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.model.Model;

/**
 * Client model of a time window of a service order.
 */
public interface ServiceOrderTimeWindowModel extends Model {

	java.util.Date getStartTime();

	void setStartTime(java.util.Date startTime);

	java.util.Date getEndTime();

	void setEndTime(java.util.Date endTime);

	java.lang.String getWeekDays();

	void setWeekDays(java.lang.String weekDays);

	de.alrevio.logistic.type.TimeWindowType getType();

	void setType(de.alrevio.logistic.type.TimeWindowType type);

	de.alrevio.peppergis.client.model.service.ServiceOrderModel getServiceOrder();

	void setServiceOrder(de.alrevio.peppergis.client.model.service.ServiceOrderModel serviceOrder);

}
