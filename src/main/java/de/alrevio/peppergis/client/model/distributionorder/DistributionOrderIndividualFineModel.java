package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

/**
 * Client model of an individually entered fine of a distribution order, at a place in the order's
 * list of fines.
 */
public interface DistributionOrderIndividualFineModel extends Model {

	DistributionOrderModel getDistributionOrder();

	void setDistributionOrder(DistributionOrderModel distributionOrder);

	String getName();

	void setName(String name);

	Integer getFineValue();

	void setFineValue(Integer fineValue);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

}
