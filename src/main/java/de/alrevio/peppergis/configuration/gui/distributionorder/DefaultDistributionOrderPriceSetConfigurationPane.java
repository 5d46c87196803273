/*
 * Provides the default price-set configuration pane for distribution orders by filling in the
 * hooks of the generic DistributionOrderPriceSetConfigurationPane, using an untyped Object for
 * both remaining type parameters. Price sets are loaded through the model environment's
 * distribution order caller, and prices are read straight from each set. Each editor row is a
 * DefaultDistributionOrderPriceConfigurationPane. The constructor triggers an initial refresh with
 * no arguments, and canPricesChange holds a one-shot flag, so prices may change only once over the
 * pane's lifetime.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.distributionorder.price.DistributionOrderPriceConfigurationPane;
import de.alrevio.peppergis.client.gui.distributionorder.price.DistributionOrderPriceContext;
import de.alrevio.peppergis.client.gui.distributionorder.price.DistributionOrderPriceSetConfigurationPane;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceDistributionOrderConfigurationContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceSetModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceSetModelImpl;

import java.util.Collection;

public class DefaultDistributionOrderPriceSetConfigurationPane extends
		DistributionOrderPriceSetConfigurationPane<DistributionOrderPriceModel, DistributionOrderPriceAmountDiscountModel, DistributionOrderPriceSetModel, Object, Object> {

	private static final long serialVersionUID = -426648404850468762L;
	/**
	 * One-shot latch read and set only by canPricesChange; it starts false and is never reset.
	 */
	private boolean initialized = false;

	public DefaultDistributionOrderPriceSetConfigurationPane(
			ModelEnviroment modelEnviroment,
			PriceDistributionOrderConfigurationContext context) {
		super(modelEnviroment, context);
		// Runs the superclass refresh right after construction with all arguments null, so the
		// pane is filled as soon as it exists.
		refresh(null, null, null);
	}

	@Override
	protected DistributionOrderPriceConfigurationPane<DistributionOrderPriceModel, DistributionOrderPriceAmountDiscountModel, DistributionOrderPriceSetModel, Object, Object> createDistributionOrderPriceConfigurationPane(
			ModelEnviroment modelEnviroment,
			PriceDistributionOrderConfigurationContext priceDistributionOrderConfigurationContext,
			DistributionOrderPriceContext<DistributionOrderPriceModel, DistributionOrderPriceSetModel, Object> distributionOrderPriceContext,
			boolean immediateChange) {
		return new DefaultDistributionOrderPriceConfigurationPane(
				modelEnviroment, priceDistributionOrderConfigurationContext,
				distributionOrderPriceContext);
	}

	@Override
	protected Collection<DistributionOrderPriceSetModel> fetchPriceSets(Object s) {
		return getModelEnviroment().getAllCaller().getDistributionOrderCaller()
				.getAllDistributionOrderPriceSets();
	}

	@Override
	protected Iterable<DistributionOrderPriceModel> getPricesFromSet(
			DistributionOrderPriceSetModel v) {
		return v.iterablePrices();
	}

	@Override
	protected void beforeDeletePriceSet(DistributionOrderPriceSetModel v) {
	}

	@Override
	protected DistributionOrderPriceSetModel createPriceSet(Object u) {
		return new DistributionOrderPriceSetModelImpl();
	}

	@Override
	protected Object createCurrentDefinition() {
		// No current definition exists for this default pane, so callers receive null.
		return null;
	}

	@Override
	protected boolean canPricesChange() {
		if (initialized) {
			return false;
		}
		this.initialized = true;
		return true;
	}

}
