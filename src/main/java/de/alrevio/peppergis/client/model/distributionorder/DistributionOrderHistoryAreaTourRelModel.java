/*
 * Declares the model contract for a link between a distribution order and a history area tour,
 * with a getter and setter for each side.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;

public interface DistributionOrderHistoryAreaTourRelModel extends Model {

	public DistributionOrderModel getDistributionOrder();

	public void setDistributionOrder(DistributionOrderModel distributionOrder);

	public HistoryAreaTourModel getHistoryAreaTour();

	public void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour);

}
