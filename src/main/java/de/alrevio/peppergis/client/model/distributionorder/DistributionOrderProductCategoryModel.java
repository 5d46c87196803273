package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * A named category holding a collection of products. The collection can be counted, iterated,
 * searched and checked for emptiness, and changed by add, remove or clear.
 * isDistributionOrderProductsInitialized tells whether the collection has been initialized.
 */
public interface DistributionOrderProductCategoryModel extends Model {

    
    /**
     * Gets the name.
     * 
     * @return the name
     */
    String getName();

    /**
     * Sets the name.
     * 
     * @param name the name
     */
    void setName(String name);

    
    /**
     * Gets distributionOrderProducts count.
     * 
     * @return the distributionOrderProducts count
     */
    int countDistributionOrderProducts();

    /**
     * Iterates distributionOrderProducts.
     * 
     * @return the distributionOrderProducts iterator
     */
    Iterator<DistributionOrderProductModel> iterateDistributionOrderProducts();

    /**
     * Iterates a iterable distributionOrderProducts.
     * 
     * @return the distributionOrderProducts iterable
     */
    Iterable<DistributionOrderProductModel> iterableDistributionOrderProducts();
    
    /**
     * Adds distributionOrderProduct.
     * 
     * @param distributionOrderProduct the distributionOrderProduct
     */
    void addDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct);

    /**
     * Removes distributionOrderProduct.
     * 
     * @param distributionOrderProduct the distributionOrderProduct
     */
    void removeDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct);

    /**
     * Clears distributionOrderProducts.
     */
    void clearDistributionOrderProducts();

    /**
     * Checks if distributionOrderProducts is empty.
     * 
     * @return true if distributionOrderProducts is empty
     */
    boolean isDistributionOrderProductsEmpty();

    /**
     * Checks if distributionOrderProducts contains distributionOrderProduct.
     * 
     * @param distributionOrderProduct the distributionOrderProduct
     * @return true if distributionOrderProducts contains distributionOrderProduct
     */
    boolean containsDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct);

    /**
     * Returns true if distributionOrderProducts initialized.
     * 
     * @return true if distributionOrderProducts initialized
     */
    boolean isDistributionOrderProductsInitialized();

    
}
