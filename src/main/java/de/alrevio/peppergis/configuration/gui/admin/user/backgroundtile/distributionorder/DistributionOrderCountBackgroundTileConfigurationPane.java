/*
 * Configures the distribution order count tile by filling in the hooks of the shared four-row
 * form. The week spinner starts at -1 and allows -4 to -1, only fourteen listed order statuses are
 * offered, and the collected values become a DistributionOrderCountBackgroundTileParameter.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderCountBackgroundTileParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.EnumSet;
import java.util.Set;

import org.ralsarix.util.datatypes.Tripel;

public class DistributionOrderCountBackgroundTileConfigurationPane 
	extends AbstractDistributionOrderValueBackgroundTileConfigurationPane<DistributionOrderCountBackgroundTileParameter>{

	/**
	 * UID
	 */
	private static final long serialVersionUID = -5800235924756223224L;

	public DistributionOrderCountBackgroundTileConfigurationPane(
			DistributionOrderCountBackgroundTileParameter t,
			BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	/**
	 * Passes the four values unchanged to the parameter constructor, in the same order.
	 */
	@Override
	protected DistributionOrderCountBackgroundTileParameter getParam(
			Long layerId, WeekDay weekDay, DistributionOrderStatus status,
			Integer weekCount) {
		return new DistributionOrderCountBackgroundTileParameter (layerId, weekDay, status, weekCount);
	}

	/**
	 * Default -1, minimum -4, maximum -1, so the spinner offers only the counts -4, -3, -2 and -1,
	 * never 0 or a positive count.
	 */
	@Override
	protected Tripel<Integer, Integer, Integer> getCalendarWeekSettings() {
		return new Tripel<Integer, Integer, Integer> (-1, -4, -1);
	}

	/**
	 * EnumSet.of returns a new set on each call. It holds fourteen statuses, and a status that is
	 * not listed here does not appear in the status box.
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
	

}
