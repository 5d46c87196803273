/*
 * Declares the contract for a client model of a single fine within a distribution order. It pairs
 * a getter and setter for the owning order, the fine block, the limit condition and fine type,
 * several integer figures, a select model and a delivery/production POI type, and it adds these to
 * the base Model contract.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;

public interface DistributionOrderFineModel extends Model
{

    DistributionOrderModel getDistributionOrder();

    void setDistributionOrder(DistributionOrderModel distributionOrder);

    DistributionOrderFineBlockModel getFineBlock();

    void setFineBlock(DistributionOrderFineBlockModel fineBlock);

    DistributionOrderFineConditionType getLimitType();

    void setLimitType(DistributionOrderFineConditionType limitType);

    DistributionOrderFineType getFineType();

    void setFineType(DistributionOrderFineType fineType);

    /**
     * The numeric properties are Integer rather than int, so any of them can be null.
     */
    Integer getFineValue();

    void setFineValue(Integer fineValue);

    Integer getDifference();

    void setDifference(Integer difference);

    Integer getPer();

    void setPer(Integer per);

    Integer getAmount();

    void setAmount(Integer amount);

    Integer getUnitPer();

    void setUnitPer(Integer unitPer);

    DistributionOrderFineSelectModel getSelect();

    void setSelect(DistributionOrderFineSelectModel select);

    DistributionOrderDeliveryProductionPoiType getDeliveryProductionPoiType();

    void setDeliveryProductionPoiType(
            DistributionOrderDeliveryProductionPoiType deliveryProductionPoiType);

}
