/*
 * Contract for a relation model that holds one history area stop and one service order, each with
 * a getter and a setter.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;

public interface HistoryAreaStopServiceOrderRelationModel extends Model {
	HistoryAreaStopModel getHistoryAreaStop();

	void setHistoryAreaStop(HistoryAreaStopModel historyAreaStop);

	ServiceOrderModel getServiceOrder();

	void setServiceOrder(ServiceOrderModel serviceOrder);
}
