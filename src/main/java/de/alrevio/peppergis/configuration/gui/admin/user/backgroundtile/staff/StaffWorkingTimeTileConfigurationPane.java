/*
 * getParam turns a layer id, week day and calendar week into a StaffWorkingTimeTileParameter,
 * passing each value unchanged. The form itself comes from
 * AbstractStaffWorkingTileConfigurationPane, which receives the parameter and the cache through
 * the constructor.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingTimeTileParameter;
import de.alrevio.peppergis.type.WeekDay;

public class StaffWorkingTimeTileConfigurationPane
		extends AbstractStaffWorkingTileConfigurationPane<StaffWorkingTimeTileParameter> {
	private static final long serialVersionUID = 3786455376183998077L;

	public StaffWorkingTimeTileConfigurationPane(final StaffWorkingTimeTileParameter t,
			final BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	@Override
	protected StaffWorkingTimeTileParameter getParam(final Long layerId, final WeekDay weekDay,
			final Integer calendarWeek) {
		return new StaffWorkingTimeTileParameter(layerId, weekDay, calendarWeek);
	}

}
