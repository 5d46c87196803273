/*
 * Price configuration pane using the plain price and amount discount model types, with Object as
 * the id type. It creates new models directly and fetches every price and every amount discount
 * through the distribution order caller, without filtering. It does nothing extra before a price
 * or discount is deleted. The id object is null; what that means is decided by the superclass.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.distributionorder.price.DistributionOrderPriceConfigurationPane;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceDistributionOrderConfigurationContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModelImpl;

import java.util.Collection;

public class DefaultDistributionOrderPriceConfigurationPane extends
		DistributionOrderPriceConfigurationPane<DistributionOrderPriceModel, DistributionOrderPriceAmountDiscountModel,Object> {
	private static final long serialVersionUID = -7001561820203299827L;
	public DefaultDistributionOrderPriceConfigurationPane(
			ModelEnviroment modelEnviroment,
			PriceDistributionOrderConfigurationContext context) {
		super(modelEnviroment, context);
	}
	@Override
	protected void beforeDeletePrice(DistributionOrderPriceModel price) {
	}
	@Override
	protected DistributionOrderPriceModel createDistributionOrderPrice() {
		return new DistributionOrderPriceModelImpl();
	}
	@Override
	protected Collection<DistributionOrderPriceModel> fetchPrices(
			ModelEnviroment modelEnviroment) {
		// Loads every distribution order price, not a subset.
		return modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPrices();
	}
	@Override
	protected void beforeDeleteAmountDiscount(
			DistributionOrderPriceAmountDiscountModel discount) {
	}
	@Override
	protected Collection<DistributionOrderPriceAmountDiscountModel> fetchAllPriceDiscounts(
			ModelEnviroment modelEnviroment) {
		// Loads every amount discount, matching the unfiltered price list.
		return modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPriceAmountDiscounts();
	}
	@Override
	protected DistributionOrderPriceAmountDiscountModel createDistributionOrderPriceAmountDiscount() {
		return new DistributionOrderPriceAmountDiscountModelImpl();
	}
	@Override
	protected Object getIdObject() {
		return null;
	}
}
