/*
 * Provides the admin pane for configuring the staff wage tile, with the shared staff-working pane
 * doing the work against the parameter cache. This subclass only supplies the factory that creates
 * wage parameters from the values chosen in the pane.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingWageTileParameter;
import de.alrevio.peppergis.type.WeekDay;

public class StaffWorkingWageTileConfigurationPane extends
		AbstractStaffWorkingTileConfigurationPane<StaffWorkingWageTileParameter> {

	private static final long serialVersionUID = 3786455376183998077L;

	public StaffWorkingWageTileConfigurationPane(
			StaffWorkingWageTileParameter t, BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	@Override
	protected StaffWorkingWageTileParameter getParam(Long layerId,
			WeekDay weekDay, Integer calendarWeek) {
		// The chosen calendar week goes into the constructor's calendarWeekCount argument.
		return new StaffWorkingWageTileParameter(layerId, weekDay, calendarWeek);
	}

}
