/*
 * Declares the contract of a price set with a validFrom date and two one-to-many collections,
 * prices and discounts. Each collection offers count, iteration, add, remove, clear, emptiness,
 * membership and load-state queries.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceSetModelInterface;

import java.util.Date;
import java.util.Iterator;

/**
 * getValidFrom, setValidFrom, iterablePrices and iterableDiscounts are marked as overrides of a
 * supertype; the other members carry no such mark.
 */
public interface DistributionOrderPriceSetModel extends Model, DistributionOrderPriceSetModelInterface {

	// ---------------------------------------------------------------
	// Property validFrom
	// ---------------------------------------------------------------

	@Override
	Date getValidFrom();

	@Override
	void setValidFrom(final Date validFrom);

	// ---------------------------------------------------------------
	// One to many property prices
	
	int countPrices();

	Iterator<DistributionOrderPriceModel> iteratePrices();
	
	@Override
	Iterable<DistributionOrderPriceModel> iterablePrices();

	void addPrice(DistributionOrderPriceModel price);

	void removePrice(DistributionOrderPriceModel price);

	void clearPrices();

	boolean isPricesEmpty();

	boolean containsPrice(DistributionOrderPriceModel price);
	
	boolean isPricesInitialized();

	
	// ---------------------------------------------------------------
	// One to many property discounts
	
	int countDiscounts();

	/**
	 * The discount members mirror the price members, typed to
	 * DistributionOrderPriceAmountDiscountModel.
	 */
	Iterator<DistributionOrderPriceAmountDiscountModel> iterateDiscounts();
	
	@Override
	Iterable<DistributionOrderPriceAmountDiscountModel> iterableDiscounts();

	void addDiscount(DistributionOrderPriceAmountDiscountModel discount);

	void removeDiscount(DistributionOrderPriceAmountDiscountModel discount);

	void clearDiscounts();

	boolean isDiscountsEmpty();

	boolean containsDiscount(DistributionOrderPriceAmountDiscountModel discount);
	
	boolean isDiscountsInitialized();

}
