/*
 * Chart tile showing how many distribution orders a layer has on the chosen date; the base class
 * compares this with the week before. getValue asks the distribution order caller for the matching
 * orders and returns the size of the result.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderCountBackgroundTileParameter;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.BackgroundTileType;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;

public class DistributionOrderCountDrawnTile extends
		AbstractDistributionOrderValueDrawnTile<DistributionOrderCountBackgroundTileParameter> {

	private static final long serialVersionUID = -6220020590141131823L;

	public DistributionOrderCountDrawnTile(
			DistributionOrderCountBackgroundTileParameter param) {
		super(BackgroundTileType.DISTRIBUTION_ORDER_COUNT,
						param);
	}

	@Override
	protected String getSubTitle() {
		// The subtitle is the resolved count label followed by the distribution orders label,
		// joined by a space.
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.count")
				+ " "
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.distributionOrders");
	}

	@Override
	protected int getValue(long layerId, Date date,
			DistributionOrderStatus status) {
		// A null status counts orders in any of the twelve listed statuses; otherwise only the
		// given status is passed, as a singleton set. The caller returns a collection, so its size
		// is the figure the base class compares week over week.
		return getModelEnviroment()
				.getAllCaller()
				.getDistributionOrderCaller()
				.getDistributionOrderCountForLayerDateStatus(layerId,
						date,
						status == null ? 
								EnumSet.of(
										DistributionOrderStatus.COMMISSIONED,
										DistributionOrderStatus.PRODUCTION,
										DistributionOrderStatus.DELIVERY,
										DistributionOrderStatus.PRODUCTION_DELIVERY,
										DistributionOrderStatus.SUBJECT_OK,
										DistributionOrderStatus.SUBJECT_DEFECTIVE,
										DistributionOrderStatus.SUBJECT_TOO_LATE,
										DistributionOrderStatus.PAYMENT_TOO_LATE,
										DistributionOrderStatus.DISTRIBUTION,
										DistributionOrderStatus.INVOICE,
										DistributionOrderStatus.CLOSED,
										DistributionOrderStatus.INVOICE_TO_TRANSMIT
										) 
									: Collections
								.singleton(status)).size();
	}

}
