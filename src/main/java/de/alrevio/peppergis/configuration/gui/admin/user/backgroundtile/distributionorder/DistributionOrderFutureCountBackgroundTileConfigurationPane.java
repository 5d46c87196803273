/*
 * Configures the future distribution order count tile through the shared four-row form. The week
 * spinner starts at 0 and allows 0 to 4, every DistributionOrderStatus constant is offered, and
 * the values become a DistributionOrderFutureCountBackgroundTileParameter.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderFutureCountBackgroundTileParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.EnumSet;
import java.util.Set;

import org.ralsarix.util.datatypes.Tripel;

public class DistributionOrderFutureCountBackgroundTileConfigurationPane 
	extends AbstractDistributionOrderValueBackgroundTileConfigurationPane<DistributionOrderFutureCountBackgroundTileParameter>{

	/**
	 * UID
	 */
	private static final long serialVersionUID = -5800235924756223224L;

	public DistributionOrderFutureCountBackgroundTileConfigurationPane(
			DistributionOrderFutureCountBackgroundTileParameter t,
			BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	/**
	 * Passes the four values straight to the parameter constructor in the order received.
	 */
	@Override
	protected DistributionOrderFutureCountBackgroundTileParameter getParam(
			Long layerId, WeekDay weekDay, DistributionOrderStatus status,
			Integer weekCount) {
		return new DistributionOrderFutureCountBackgroundTileParameter (layerId, weekDay, status, weekCount);
	}

	/**
	 * Default 0, minimum 0, maximum 4, so counts 0 to 4 are allowed, the positive counterpart of
	 * the -4 to -1 range of the count pane.
	 */
	@Override
	protected Tripel<Integer, Integer, Integer> getCalendarWeekSettings() {
		return new Tripel<Integer, Integer, Integer> (0, 0, 4);
	}

	/**
	 * allOf covers every constant of the enum, so each status the enum defines is offered.
	 */
	@Override
	protected Set<DistributionOrderStatus> getAllowedStatus() {
		return EnumSet.allOf(DistributionOrderStatus.class);
	}
	

}
