/*
 * Staff working-wage tile parameter whose only addition to AbstractStaffWorkingParameter is an
 * isInstance check against this class. Its constructors pass the layer id, weekday, calendar week
 * and JSON straight to the superclass.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.staff;

import de.alrevio.peppergis.type.WeekDay;

import org.json.JSONObject;

public class AreaDelivererWorkingWageTileParameter extends AbstractStaffWorkingParameter {

	public AreaDelivererWorkingWageTileParameter() {
	}

	public AreaDelivererWorkingWageTileParameter(JSONObject json) {
		super(json);
	}

	public AreaDelivererWorkingWageTileParameter(Long layerId, WeekDay weekDay, Integer calendarWeekCount) {
		super(layerId, weekDay, calendarWeekCount);
	}

	public AreaDelivererWorkingWageTileParameter(String json) {
		super(json);
	}

	@Override
	protected boolean isInstance(Object obj) {
		return obj instanceof AreaDelivererWorkingWageTileParameter;
	}

}
