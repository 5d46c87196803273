/*
 * Callback that a context calls on each refresh with an event describing what changed.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price.context;

public interface DistributionOrderContextRefreshListener {
	public void refresh(DistributionOrderContextRefreshEvent context);
}
