/*
 * Contract for a client-side distribution order product model with a name, information text, a
 * base product, a sort order, one category link and seven child collections. Each collection has
 * the same group of count, iterate, iterable, add, remove, clear, isEmpty, contains and
 * isInitialized methods. The category link is also kept from the category side:
 * DistributionOrderProductCategoryModelImpl calls setCategory with itself when a product is added,
 * and with null when the product is removed or the set is cleared. The same class reads
 * getCategory to place batch-fetched children.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.Product;

import java.util.Iterator;

public interface DistributionOrderProductModel 
        extends Model {

	// basic attributes

    String getName();

    void setName(String  name);

    String getInformation();

    void setInformation(String  information);

	int countDistributionOrderFormatProductRelations();

	Iterator<DistributionOrderFormatProductRelationModel> iterateDistributionOrderFormatProductRelations();

	Iterable<DistributionOrderFormatProductRelationModel> iterableDistributionOrderFormatProductRelations();

	void addDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel relation);

	void removeDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel relation);

	void clearDistributionOrderFormatProductRelations();

	boolean isDistributionOrderFormatProductRelationsEmpty();

	boolean containsDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel relation);

	/**
	 * In the shown category model, the matching isInitialized method checks only whether the
	 * collection field is non-null, without loading anything.
	 */
	boolean isDistributionOrderFormatProductRelationsInitialized();
	// master entities
	
    DistributionOrderProductCategoryModel getCategory();

    /**
     * The category model calls this only after updating its own set: with itself from add, and
     * with null from remove and clear. A call from here back into the category's add or remove
     * therefore finds the set already changed and returns early.
     */
    void setCategory(DistributionOrderProductCategoryModel  category);

	int countDistributionOrderPrices();

	Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices();

	Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices();

	void addDistributionOrderPrice(DistributionOrderPriceModel price);

	void removeDistributionOrderPrice(DistributionOrderPriceModel price);

	void clearDistributionOrderPrices();

	boolean isDistributionOrderPricesEmpty();

	boolean containsDistributionOrderPrice(DistributionOrderPriceModel price);

	boolean isDistributionOrderPricesInitialized();
	// basic attributes

    Product getBaseProduct();

    void setBaseProduct(Product  baseProduct);

	int countDistributionOrderPriceAmountDiscounts();

	Iterator<DistributionOrderPriceAmountDiscountModel> iterateDistributionOrderPriceAmountDiscounts();

	Iterable<DistributionOrderPriceAmountDiscountModel> iterableDistributionOrderPriceAmountDiscounts();

	void addDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel discount);

	void removeDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel discount);

	void clearDistributionOrderPriceAmountDiscounts();

	boolean isDistributionOrderPriceAmountDiscountsEmpty();

	boolean containsDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel discount);

	boolean isDistributionOrderPriceAmountDiscountsInitialized();

	int countDistributionOrderProductAreaLayerRelations();

	Iterator<DistributionOrderProductAreaLayerRelationModel> iterateDistributionOrderProductAreaLayerRelations();

	Iterable<DistributionOrderProductAreaLayerRelationModel> iterableDistributionOrderProductAreaLayerRelations();

	void addDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel relation);

	void removeDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel relation);

	void clearDistributionOrderProductAreaLayerRelations();

	boolean isDistributionOrderProductAreaLayerRelationsEmpty();

	boolean containsDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel relation);

	boolean isDistributionOrderProductAreaLayerRelationsInitialized();

	int countDistributionOrderCustomerPrices();

	Iterator<DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices();

	Iterable<DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices();

	void addDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel customerPrice);

	void removeDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel customerPrice);

	void clearDistributionOrderCustomerPrices();

	boolean isDistributionOrderCustomerPricesEmpty();

	boolean containsDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel customerPrice);

	boolean isDistributionOrderCustomerPricesInitialized();

	int countDistributionOrderCustomerPriceAmountDiscounts();

	Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts();

	Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts();

	void addDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel discount);

	void removeDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel discount);

	void clearDistributionOrderCustomerPriceAmountDiscounts();

	boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty();

	boolean containsDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel discount);

	boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized();
	// basic attributes

    Integer getSortOrder();

    void setSortOrder(Integer  sortOrder);

	/**
	 * These fine block product relations drop the DistributionOrder prefix that the other
	 * collection accessors carry.
	 */
	int countProductRelations();

	Iterator<DistributionOrderFineBlockProductRelationModel> iterateProductRelations();

	Iterable<DistributionOrderFineBlockProductRelationModel> iterableProductRelations();

	void addProductRelation(DistributionOrderFineBlockProductRelationModel productRelation);

	void removeProductRelation(DistributionOrderFineBlockProductRelationModel productRelation);

	void clearProductRelations();

	boolean isProductRelationsEmpty();

	boolean containsProductRelation(DistributionOrderFineBlockProductRelationModel productRelation);

	boolean isProductRelationsInitialized();

}
