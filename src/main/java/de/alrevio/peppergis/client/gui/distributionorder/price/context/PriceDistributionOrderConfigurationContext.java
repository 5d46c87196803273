/*
 * Holds the distribution order formats and products for price configuration and notifies
 * registered listeners on refresh. Both lists are fetched from the distribution order caller once,
 * in the constructor, and the getters return those same lists. A call to refresh does not reload
 * them; it only builds events and hands them to the listeners in the order they registered.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price.context;

import de.alrevio.peppergis.client.communication.DistributionOrderCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;

import java.util.LinkedList;
import java.util.List;

public class PriceDistributionOrderConfigurationContext {

	private List<DistributionOrderFormatModel> formats;
	private List<DistributionOrderProductModel> products;

	private List<DistributionOrderContextRefreshListener> listeners = new LinkedList<>();

	public PriceDistributionOrderConfigurationContext(ModelEnviroment modelEnviroment) {
		DistributionOrderCaller distributionOrderCaller = modelEnviroment.getAllCaller().getDistributionOrderCaller();
		this.formats = distributionOrderCaller.getAllDistributionOrderFormats();
		this.products = distributionOrderCaller.getAllDistributionOrderProducts();
	}

	public void addRefreshContextListener(DistributionOrderContextRefreshListener l) {
		this.listeners.add(l);
	}

	public void removeRefreshContextListener(DistributionOrderContextRefreshListener l) {
		this.listeners.remove(l);
	}

	public List<DistributionOrderFormatModel> getFormats() {
		return formats;
	}

	public List<DistributionOrderProductModel> getProducts() {
		return products;
	}

	/**
	 * Calls the event factory once per listener, so each listener receives its own event object
	 * and never one shared with another listener.
	 */
	public void refresh() {
		listeners.forEach(l -> l.refresh(createRefreshEvent()));
	}

	/**
	 * Returns an event with all three flags false; subclasses override this hook to report what
	 * actually changed.
	 */
	protected DistributionOrderContextRefreshEvent createRefreshEvent() {
		return new DistributionOrderContextRefreshEvent(this, false, false, false);
	}
}
