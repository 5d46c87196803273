/*
 * Client-side contract for one area taking part in a distribution order. It holds the order, the
 * area object, a service provider customer with its provider type, an amount, a spoilage value, a
 * counting type and a collection of area POI relations. That collection offers the same operations
 * as the attachment collection on the POI relation: count, iterate, iterable view, add, remove,
 * clear, emptiness, membership and an initialized check. Each POI relation in turn points back to
 * its area relation through setDistributionOrderAreaRelation.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;

import java.util.Iterator;

public interface DistributionOrderAreaRelationModel extends Model
{

	DistributionOrderModel getOrder();

	void setOrder(DistributionOrderModel order);

	AreaObjectModel getArea();

	void setArea(AreaObjectModel area);

	CustomerModel getServiceProvider();

	void setServiceProvider(CustomerModel serviceProvider);

	DistributionOrderAreaRelationProviderType getProviderType();

	void setProviderType(DistributionOrderAreaRelationProviderType providerType);

	int countDistributionOrderAreaPoiRelations();

	Iterator<DistributionOrderAreaPoiRelationModel> iterateDistributionOrderAreaPoiRelations();

	Iterable<DistributionOrderAreaPoiRelationModel> iterableDistributionOrderAreaPoiRelations();

	void addDistributionOrderAreaPoiRelation(DistributionOrderAreaPoiRelationModel distributionOrderAreaPoiRelation);

	void removeDistributionOrderAreaPoiRelation(DistributionOrderAreaPoiRelationModel distributionOrderAreaPoiRelation);

	void clearDistributionOrderAreaPoiRelations();

	boolean isDistributionOrderAreaPoiRelationsEmpty();

	boolean containsDistributionOrderAreaPoiRelation(DistributionOrderAreaPoiRelationModel distributionOrderAreaPoiRelation);

	boolean isDistributionOrderAreaPoiRelationsInitialized();

	Integer getAmount();

	void setAmount(Integer amount);

	Double getSpoilage();

	void setSpoilage(Double spoilage);

	DistributionOrderCountingType getDistributionOrderCountingType();

	void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType);

}
