/*
 * Configures the distribution order delivery amount tile through the hooks of the shared four-row
 * form. It offers the same fourteen statuses and the same week range of -4 to -1 as the count
 * pane, and turns the collected values into a
 * DistributionOrderDeliveryAmountBackgroundTileParameter.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderDeliveryAmountBackgroundTileParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.EnumSet;
import java.util.Set;

import org.ralsarix.util.datatypes.Tripel;

public class DistributionOrderDeliveryAmountBackgroundTileConfigurationPane 
	extends AbstractDistributionOrderValueBackgroundTileConfigurationPane<DistributionOrderDeliveryAmountBackgroundTileParameter>{

	/**
	 * UID
	 */
	private static final long serialVersionUID = -2316291528964487298L;

	public DistributionOrderDeliveryAmountBackgroundTileConfigurationPane(
			DistributionOrderDeliveryAmountBackgroundTileParameter t,
			BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	/**
	 * Hands the four control values to the parameter constructor unchanged and in the same order.
	 */
	@Override
	protected DistributionOrderDeliveryAmountBackgroundTileParameter getParam(
			Long layerId, WeekDay weekDay, DistributionOrderStatus status,
			Integer weekCount) {
		return new DistributionOrderDeliveryAmountBackgroundTileParameter (layerId, weekDay, status, weekCount);
	}

	/**
	 * Builds a new set of fourteen statuses on each call; any status left out here cannot be
	 * picked in the status box.
	 */
	@Override
	protected Set<DistributionOrderStatus> getAllowedStatus() {
		return EnumSet.of (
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
				DistributionOrderStatus.CANCELATION,
				DistributionOrderStatus.INVOICE_TO_TRANSMIT,
				DistributionOrderStatus.RECALCULATION
			);
	}

	/**
	 * Default -1, minimum -4, maximum -1: the spinner starts at -1 and can step down to -4 but
	 * never reaches 0.
	 */
	@Override
	protected Tripel<Integer, Integer, Integer> getCalendarWeekSettings() {
		return new Tripel<Integer, Integer, Integer> (-1, -4, -1);
	}

}
