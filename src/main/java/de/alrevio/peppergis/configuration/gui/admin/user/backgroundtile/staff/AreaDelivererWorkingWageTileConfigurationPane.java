/*
 * A staff working pane for area deliverer wage tiles that adds no controls of its own, so its form
 * is exactly the layer, weekday and calendar-week inputs that its superclasses build.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.AreaDelivererWorkingWageTileParameter;
import de.alrevio.peppergis.type.WeekDay;

public class AreaDelivererWorkingWageTileConfigurationPane
		extends AbstractStaffWorkingTileConfigurationPane<AreaDelivererWorkingWageTileParameter> {

	private static final long serialVersionUID = 3786455376183998077L;

	public AreaDelivererWorkingWageTileConfigurationPane(AreaDelivererWorkingWageTileParameter t, BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	@Override
	protected AreaDelivererWorkingWageTileParameter getParam(Long layerId, WeekDay weekDay, Integer calendarWeekCount) {
		// Packs the three values collected by the superclasses into a new parameter, with nothing
		// else to read.
		return new AreaDelivererWorkingWageTileParameter(layerId, weekDay, calendarWeekCount);
	}
}
