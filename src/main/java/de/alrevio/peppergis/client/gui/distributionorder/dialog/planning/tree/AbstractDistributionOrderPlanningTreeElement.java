/*
 * Shared state of the planning tree nodes: whether the node belongs to the chosen side, and which
 * distribution order it refers to. The abstract getters supply the product, date, counting type,
 * area caller and count cache. Subclasses use these to calculate delivery counts for nodes that
 * are not chosen.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.tree;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;

import java.util.Date;

public abstract class AbstractDistributionOrderPlanningTreeElement {

	/**
	 * When true, subclasses show the delivery count already set on the distribution order. When
	 * false, they calculate it through the abstract getters.
	 */
	private boolean chosen;

	private DistributionOrderModel distributionOrder;

	public AbstractDistributionOrderPlanningTreeElement(boolean chosen, DistributionOrderModel distributionOrder) {
		this.chosen = chosen;
		this.distributionOrder = distributionOrder;
	}

	/**
	 * These hooks are only called for nodes that are not chosen, when a count has to be
	 * calculated.
	 */
	protected abstract AreaCaller getAreaCaller();

	protected abstract Date getDate();

	protected abstract DistributionOrderCountingType getCountingType();

	protected abstract DistributionOrderModelUtil.CountCache getCountCache();

	protected abstract DistributionOrderProductModel getProduct();

	protected boolean isChosen() {
		return chosen;
	}

	protected DistributionOrderModel getDistributionOrder() {
		return distributionOrder;
	}

}
