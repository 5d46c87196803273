/*
 * Keeps a selection of AreaPoiScheduleWrapper objects in one HashSet; getSelected hands out that
 * live set for callers to change directly, and clear empties it in place.
 */
package de.alrevio.peppergis.planning.util;

import de.alrevio.peppergis.client.gui.main.RunTimeContext;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;

import java.util.Collection;
import java.util.HashSet;

public class AreaPoiPlanningRunTimeContext implements RunTimeContext<AreaPoiScheduleWrapper> {

	private Collection<AreaPoiScheduleWrapper> selected = new HashSet<>();

	@Override
	public Collection<AreaPoiScheduleWrapper> getSelected() {
		return selected;
	}
	
	@Override
	public void clear() {
		selected.clear();
	}
}
