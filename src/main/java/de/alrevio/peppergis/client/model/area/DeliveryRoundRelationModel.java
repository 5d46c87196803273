/*
 * Contract for a client model that ties a delivery round to a wage parameter, an area object, a
 * valid-from date, a weekday and a status, each exposed as a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.WeekDay;

import java.util.Date;

public interface DeliveryRoundRelationModel extends Model {

	DeliveryRoundModel getDeliveryRound();
	void setDeliveryRound(DeliveryRoundModel deliveryRound);
	WageParameterModel getParameter();
	void setParameter(WageParameterModel parameter);
	Date getValidFrom();
	void setValidFrom(Date validFrom);
	WeekDay getWeekDay();
	void setWeekDay(WeekDay weekDay);
	DeliveryRoundStatus getStatus();
	void setStatus(DeliveryRoundStatus status);
	AreaObjectModel getAreaObject();
	void setAreaObject(AreaObjectModel areaObject);
}
