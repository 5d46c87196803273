/*
 * Holds the settings for the staff wage tile: a layer, a weekday and a calendar week count. The
 * settings can be built empty, from those values, or from a JSON object or string, and every
 * constructor hands its input to AbstractStaffWorkingParameter.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.staff;

import de.alrevio.peppergis.type.WeekDay;

import org.json.JSONObject;

public class StaffWorkingWageTileParameter extends
		AbstractStaffWorkingParameter {

	public StaffWorkingWageTileParameter() {
		super();
	}

	public StaffWorkingWageTileParameter(JSONObject json) {
		super(json);
	}

	public StaffWorkingWageTileParameter(Long layerId, WeekDay weekDay,
			Integer calendarWeekCount) {
		super(layerId, weekDay, calendarWeekCount);
	}

	public StaffWorkingWageTileParameter(String json) {
		super(json);
	}

	@Override
	protected boolean isInstance(Object obj) {
		// Returns true only for objects of this wage parameter class, for the parent's type
		// checks.
		return obj instanceof StaffWorkingWageTileParameter;
	}

}
