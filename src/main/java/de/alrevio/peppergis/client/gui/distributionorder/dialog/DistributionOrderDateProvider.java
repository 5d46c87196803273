/*
 * Adapts a distribution order to DateProvider by returning its delivery date, read from the model
 * on every call so later edits to the order are seen.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;

import java.util.Date;

public class DistributionOrderDateProvider implements DateProvider {

	private DistributionOrderModel distributionOrderModel;

	public DistributionOrderDateProvider(
			DistributionOrderModel distributionOrderModel) {
		this.distributionOrderModel = distributionOrderModel;
	}

	@Override
	public Date getDate() {
		return distributionOrderModel.getDeliveryDate();
	}

}
