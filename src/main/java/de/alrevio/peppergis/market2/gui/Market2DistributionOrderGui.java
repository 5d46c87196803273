/*
 * Wraps one Market2DistributionOrderPane in a BorderLayout panel and passes outside input on to
 * it. The constructor stores the model environment and then builds the pane with the given caches,
 * prices and discounts. consumeApplicationMessage turns a new-order message into a fetched
 * customer and a new order. moduleAccess turns a parameter map into a search filter plus a list of
 * orders, and afterClosing passes closing on to the pane.
 */
package de.alrevio.peppergis.market2.gui;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class Market2DistributionOrderGui extends JPanel {

	private static final long serialVersionUID = -4254256841943553264L;

	private ModelEnviroment modelEnviroment;

	private Market2DistributionOrderPane market2DistributionOrderTab;


	public Market2DistributionOrderGui(
		final ModelEnviroment modelEnvironment,
		final JLayeredPane layeredPane,
		final DistributionOrderModelUtil.CountCache countCache,
		final DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,
		final Collection<DistributionOrderPriceModel> prices,
		final Collection<DistributionOrderPriceAmountDiscountModel> discounts
	) {
		super(new BorderLayout());

		// Must be set before buildLayout, which hands this field to the pane's constructor.
		this.modelEnviroment = modelEnvironment;

		buildLayout(
			layeredPane,
			countCache,
			distributionOrderDeliveryLocationPoiCache,
			prices,
			discounts
		);
	}

	private void buildLayout(
		JLayeredPane layeredPane,
		final DistributionOrderModelUtil.CountCache countCache,
		final DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,
		final Collection<DistributionOrderPriceModel> prices,
		final Collection<DistributionOrderPriceAmountDiscountModel> discounts
	) {
		market2DistributionOrderTab = new Market2DistributionOrderPane(modelEnviroment, layeredPane,
			countCache, distributionOrderDeliveryLocationPoiCache, prices, discounts
		);
		add(market2DistributionOrderTab, BorderLayout.CENTER);
	}

	/**
	 * Returns true only for DISTRIBUTION_ORDER_NEW, after a new order has been started, which
	 * tells the caller to bring this view forward; any other message is ignored and gives false.
	 */
	public boolean consumeApplicationMessage(final ApplicationMessage<?> message) {
		boolean toFront = false;
		switch (message.getMessage()) {
		case DISTRIBUTION_ORDER_NEW:
			// The payload must be a Map holding the customer id as a Long under "customerId"; a
			// payload or value of another type throws ClassCastException.
			final Map<?, ?> payload =  (Map<?, ?>) message.getPayload();
			final Long customerId = (Long) payload.get("customerId");
			// The id set has one element, so the first fetched model is the customer; if the fetch
			// returns no model, next() throws NoSuchElementException.
			final CustomerModel cs = modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModelsById(CustomerModel.class, CollectionUtil.buildHashSet(customerId)).iterator().next();
			market2DistributionOrderTab.createNewOrder(cs);
			toFront = true;
			break;
		}
		return toFront;
	}

	/**
	 * Reads the optional keys "dateRange", "date", "statuses" and "orderIds" from paras, applies
	 * the resulting search to the pane and then sets the fetched orders as its models.
	 */
	public void moduleAccess(Map<String, Object> paras) {
		Market2DistributionOrderSearchDto sd = new Market2DistributionOrderSearchDto();
		Tupel<Date, Date> dateRange = (Tupel<Date, Date>) paras.get("dateRange");
		// An explicit range wins over "date"; with neither key, no delivery date range is set on
		// the search.
		if (dateRange != null) {
			sd.setDeliveryDateRanges(Collections.singletonList(dateRange));
		}
		else {
			Date date = (Date) paras.get("date");
			if (date != null) {
				// A single date is widened to the range TimeUtil.getDayTupel returns for it.
				sd.setDeliveryDateRanges(Collections.singletonList(TimeUtil.getDayTupel(date)));
			}
		}

		final Collection<DistributionOrderStatus> distributionOrderTypes =
			(Collection<DistributionOrderStatus>) paras.get("statuses");
		// Passed on unchanged, so a missing "statuses" key sets null.
		sd.setDistributionOrderTypes(distributionOrderTypes);
		market2DistributionOrderTab.apply(sd);

		Collection<Long> ids = (Collection<Long>) paras.get("orderIds");
		final CommonCaller cc = modelEnviroment.getAllCaller().getCommonCaller();
		// The orders are fetched by the ids under "orderIds" and set only after apply(sd) has run.
		market2DistributionOrderTab.setModels(cc.fetchModelsById(DistributionOrderModel.class, ids));

	}

	public void afterClosing() {
		market2DistributionOrderTab.afterClosing();
	}

}
