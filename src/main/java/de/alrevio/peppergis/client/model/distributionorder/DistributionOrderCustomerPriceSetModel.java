/*
 * Declares a customer-specific price set for distribution orders, on top of the shared price set
 * contract. It holds a valid-from date, a customer reference and two collections, prices and
 * amount discounts. Both collections offer the same operations for counting, iteration, adding,
 * removing, clearing, testing for emptiness or membership, and reporting initialization.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceSetModelInterface;

import java.util.Date;
import java.util.Iterator;

public interface DistributionOrderCustomerPriceSetModel extends Model,
		DistributionOrderPriceSetModelInterface {

	Date getValidFrom();

	void setValidFrom(Date validFrom);

	// prices
	int countPrices();

	/**
	 * Both an Iterator and an Iterable form are declared, so callers can walk the prices by hand
	 * or in a for-each loop.
	 */
	Iterator<DistributionOrderCustomerPriceModel> iteratePrices();

	Iterable<DistributionOrderCustomerPriceModel> iterablePrices();

	void addPrice(DistributionOrderCustomerPriceModel price);

	void removePrice(DistributionOrderCustomerPriceModel price);

	void clearPrices();

	boolean isPricesEmpty();

	boolean containsPrice(DistributionOrderCustomerPriceModel price);

	boolean isPricesInitialized();

	// discounts
	int countDiscounts();

	/**
	 * Same paired Iterator and Iterable access as for prices, here for amount discounts.
	 */
	Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDiscounts();

	Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDiscounts();

	void addDiscount(DistributionOrderCustomerPriceAmountDiscountModel discount);

	void removeDiscount(DistributionOrderCustomerPriceAmountDiscountModel discount);

	void clearDiscounts();

	boolean isDiscountsEmpty();

	boolean containsDiscount(DistributionOrderCustomerPriceAmountDiscountModel discount);

	boolean isDiscountsInitialized();

	// customer
	CustomerModel getCustomer();

	void setCustomer(CustomerModel customer);

}
