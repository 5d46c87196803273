package de.alrevio.peppergis.client.model.interfaces.distributionorder;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

/**
 * What the default and the customer price sets share: the day from which the set is valid, its
 * prices and its amount discounts.
 */
public interface DistributionOrderPriceSetModelInterface extends Model {

	Date getValidFrom();

	void setValidFrom(Date validFrom);

	Iterable<? extends DistributionOrderPriceModelInterface> iterablePrices();

	Iterable<? extends DistributionOrderPriceAmountDiscountModelInterface> iterableDiscounts();

}
