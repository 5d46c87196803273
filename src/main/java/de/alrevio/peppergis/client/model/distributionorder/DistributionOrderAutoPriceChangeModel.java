/*
 * Declares the contract for an automatic price change entry that belongs to a distribution order
 * and carries a set date.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface DistributionOrderAutoPriceChangeModel extends Model {

	DistributionOrderModel getDistributionOrder();

	void setDistributionOrder(DistributionOrderModel distributionOrder);

	Date getSetDate();

	void setSetDate(Date setDate);

}
