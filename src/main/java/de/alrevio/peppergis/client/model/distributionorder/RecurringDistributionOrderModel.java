/*
 * Declares the client-side contract for a recurring distribution order: a name, a validity rhythm
 * and a master distribution order, plus a collection of distribution orders with count, iteration,
 * add, remove, clear, emptiness, membership and loaded-state operations.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;

import java.util.Iterator;

public interface RecurringDistributionOrderModel extends Model {    
    String getName();
    void setName(String name);
    ValidTimeRhythm getRhythm();
    void setRhythm(ValidTimeRhythm rhythm);
    DistributionOrderModel getMaster();
    void setMaster(DistributionOrderModel master);

    int countDistributionOrders();
    Iterator<DistributionOrderModel> iterateDistributionOrders();
    Iterable<DistributionOrderModel> iterableDistributionOrders();
    void addDistributionOrder(DistributionOrderModel distributionOrder);
    void removeDistributionOrder(DistributionOrderModel distributionOrder);
    void clearDistributionOrders();
    boolean isDistributionOrdersEmpty();
    boolean containsDistributionOrder(DistributionOrderModel distributionOrder);
    boolean isDistributionOrdersInitialized();
}
