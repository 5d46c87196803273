/*
 * Chart tile showing the delivery count of a layer's distribution orders on the chosen date,
 * rounded to thousands. The base class compares it with the same value one week earlier.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderDeliveryAmountBackgroundTileParameter;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.BackgroundTileType;

import java.util.Date;

public class DistributionOrderDeliveryAmountDrawnTile
		extends
		AbstractDistributionOrderValueDrawnTile<DistributionOrderDeliveryAmountBackgroundTileParameter> {

	private static final long serialVersionUID = -6220020590141131823L;

	public DistributionOrderDeliveryAmountDrawnTile(
			DistributionOrderDeliveryAmountBackgroundTileParameter param) {
		super(BackgroundTileType.DISTRIBUTION_ORDER_DELIVERY_AMOUNT,
						param);
	}
	
	@Override
	protected String getSubTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.deliveryCount")
				+ " "
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.thousand.short");
	}

	@Override
	protected int getValue(long layerId, Date date,
			DistributionOrderStatus status) {
		// The status is passed through unchanged, even when null. Example of the rounding below:
		// 12,499 becomes 12 and 12,500 becomes 13, so the base class compares rounded thousands.
		int deliveryCount = getModelEnviroment()
				.getAllCaller()
				.getDistributionOrderCaller()
				.getDistributionOrderDeliveryCountForLayerDateStatus(layerId,
						date,
						status);
		// rounded to thousands
		return deliveryCount / 1000
				+ (deliveryCount % 1000 >= 500 ? 1
						: 0);
	}

	@Override
	protected int getRefreshIntervalInSeconds() {
		// Five minutes, overriding the base class's ten.
		return 300;
	}

}
