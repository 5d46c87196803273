/*
 * Client-side model contract for a service provider's sub-order, which exposes getter and setter
 * pairs for the provider customer, the parent distribution order, a date and a status, and extends
 * Model for the shared model behaviour.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderSubOrderStatus;

import java.util.Date;

public interface DistributionOrderServiceProviderSubOrderModel extends Model {
	/*
	* service provider
	*/
	CustomerModel getServiceProvider();

	void setServiceProvider(CustomerModel serviceProvider);

	/*
	* distribution order
	*/
	DistributionOrderModel getDistributionOrder();

	void setDistributionOrder(DistributionOrderModel distributionOrder);

	/*
	* date
	*/
	Date getDate();

	void setDate(Date date);

	/*
	* status
	*/
	DistributionOrderServiceProviderSubOrderStatus getStatus();

	void setStatus(DistributionOrderServiceProviderSubOrderStatus status);

}
