/*
 * Contract for a client-side format model, extending Model. It has scalar properties for a format
 * name, information text, a sort order and a flag for a mandatory manual package size. It also has
 * six child collections: product relations, prices, price amount discounts, customer prices,
 * customer price amount discounts and medium relations. Every collection has the same shape: a
 * count, an Iterator view and an Iterable view, add, remove and clear, and empty, contains and
 * initialized checks.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface DistributionOrderFormatModel extends Model
{

    public String getFormatName();

    public void setFormatName(String formatName);

    public String getInformation();

    public void setInformation(String information);

    /**
     * The product relation collection starts here; the same group of nine operations repeats for
     * each collection below.
     */
    public int countDistributionOrderFormatProductRelations();

    /**
     * The iterate methods return an Iterator for stepping through by hand, while the iterable
     * methods return an Iterable that can drive a for-each loop.
     */
    public Iterator<DistributionOrderFormatProductRelationModel> iterateDistributionOrderFormatProductRelations();

    public Iterable<DistributionOrderFormatProductRelationModel> iterableDistributionOrderFormatProductRelations();

    public void addDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation);

    public void removeDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation);

    public void clearDistributionOrderFormatProductRelations();

    /**
     * The empty check is separate from the initialized check further down, so each is asked for on
     * its own.
     */
    public boolean isDistributionOrderFormatProductRelationsEmpty();

    public boolean containsDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation);

    public boolean isDistributionOrderFormatProductRelationsInitialized();

    /**
     * Price collection, with the same operations as the product relations.
     */
    public int countDistributionOrderPrices();

    public Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices();

    public Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices();

    public void addDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice);

    public void removeDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice);

    public void clearDistributionOrderPrices();

    public boolean isDistributionOrderPricesEmpty();

    public boolean containsDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice);

    public boolean isDistributionOrderPricesInitialized();

    /**
     * Price amount discount collection, following the same group layout.
     */
    public int countDistributionOrderPriceAmountDiscounts();

    public Iterator<DistributionOrderPriceAmountDiscountModel> iterateDistributionOrderPriceAmountDiscounts();

    public Iterable<DistributionOrderPriceAmountDiscountModel> iterableDistributionOrderPriceAmountDiscounts();

    public void addDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount);

    public void removeDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount);

    public void clearDistributionOrderPriceAmountDiscounts();

    public boolean isDistributionOrderPriceAmountDiscountsEmpty();

    public boolean containsDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount);

    public boolean isDistributionOrderPriceAmountDiscountsInitialized();

    /**
     * Customer price collection, following the same group layout.
     */
    public int countDistributionOrderCustomerPrices();

    public Iterator<DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices();

    public Iterable<DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices();

    public void addDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice);

    public void removeDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice);

    public void clearDistributionOrderCustomerPrices();

    public boolean isDistributionOrderCustomerPricesEmpty();

    public boolean containsDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice);

    public boolean isDistributionOrderCustomerPricesInitialized();

    /**
     * Customer price amount discount collection, following the same group layout.
     */
    public int countDistributionOrderCustomerPriceAmountDiscounts();

    public Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts();

    public Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts();

    public void addDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount);

    public void removeDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount);

    public void clearDistributionOrderCustomerPriceAmountDiscounts();

    public boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty();

    public boolean containsDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount);

    public boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized();

    /**
     * The sort order is an Integer, so null is a legal return and unboxing it to int without a
     * check throws NullPointerException.
     */
    public Integer getSortOrder();

    public void setSortOrder(Integer sortOrder);

    /**
     * The Boolean wrapper can return null as well as true and false, so compare with
     * Boolean.TRUE.equals rather than unboxing it directly.
     */
    public Boolean getManualPackageSizeMandatory();

    public void setManualPackageSizeMandatory(Boolean manualPackageSizeMandatory);

    /**
     * These medium relation members leave out public, but interface methods are implicitly public,
     * so their visibility matches the rest.
     */
    int countDistributionOrderFormatMediumRelations();

    Iterator<DistributionOrderFormatMediumRelationModel> iterateDistributionOrderFormatMediumRelations();

    Iterable<DistributionOrderFormatMediumRelationModel> iterableDistributionOrderFormatMediumRelations();

    void addDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation);

    void removeDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation);

    void clearDistributionOrderFormatMediumRelations();

    boolean isDistributionOrderFormatMediumRelationsEmpty();

    boolean containsDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation);

    boolean isDistributionOrderFormatMediumRelationsInitialized();

}
