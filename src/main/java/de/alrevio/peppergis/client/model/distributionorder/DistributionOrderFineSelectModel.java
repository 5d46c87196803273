/*
 * Contract for a selectable fine template: a name, fine value, sort order, fine block, fine type
 * and per value, each readable and writable on top of the base Model interface.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;

public interface DistributionOrderFineSelectModel extends Model {

	String getName();
	void setName(String name);

	Integer getFineValue();
	void setFineValue(Integer fineValue);

	Integer getSortOrder();
	void setSortOrder(Integer sortOrder);

	DistributionOrderFineBlockModel getFineBlock();
	void setFineBlock(DistributionOrderFineBlockModel fineBlock);

	DistributionOrderFineType getFineType();
	void setFineType(DistributionOrderFineType fineType);

	Integer getPer();
	void setPer(Integer per);


}
