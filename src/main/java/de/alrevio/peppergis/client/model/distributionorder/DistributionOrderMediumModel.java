/*
 * Declares the contract for a distribution order medium, which has two text properties, name and
 * information, and three collections: orders, distribution order prices and format medium
 * relations. Each collection has the same set of operations: count, iterator, iterable, add,
 * remove, clear, empty check, membership test and initialized check. Callers can therefore treat
 * all three collections the same way.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * Distribution Order Medium
 */
public interface DistributionOrderMediumModel extends Model {
    
    /**
     * Name and information are plain string properties, and the interface sets no rule on null or
     * empty values.
     */
    String getName();
    void setName(String name);
    
    String getInformation();
    void setInformation(String information);
    
    int countOrders();
    /**
     * iterateOrders and iterableOrders offer two ways to walk the same orders collection.
     */
    Iterator<DistributionOrderModel> iterateOrders();
    Iterable<DistributionOrderModel> iterableOrders();
    void addOrder(DistributionOrderModel order);
    void removeOrder(DistributionOrderModel order);
    void clearOrders();
    boolean isOrdersEmpty();
    boolean containsOrder(DistributionOrderModel order);
    /**
     * Reports whether the orders collection is initialized; the interface does not say how the
     * other order methods behave when it is not.
     */
    boolean isOrdersInitialized();
    
    /**
     * distribution order prices that are based on this distribution order medium
     */
    int countDistributionOrderPrices();
    Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices();
    Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices();
    void addDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice);
    void removeDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice);
    void clearDistributionOrderPrices();
    boolean isDistributionOrderPricesEmpty();
    boolean containsDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice);
    boolean isDistributionOrderPricesInitialized();
    
    /**
     * relations to formats that are used by this medium
     */
    int countDistributionOrderFormatMediumRelations();
    Iterator<DistributionOrderFormatMediumRelationModel> iterateDistributionOrderFormatMediumRelations();
    Iterable<DistributionOrderFormatMediumRelationModel> iterableDistributionOrderFormatMediumRelations();
    void addDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel relation);
    void removeDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel relation);
    void clearDistributionOrderFormatMediumRelations();
    boolean isDistributionOrderFormatMediumRelationsEmpty();
    boolean containsDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel relation);
    boolean isDistributionOrderFormatMediumRelationsInitialized();
}
